package com.zalteza.android;

import android.view.View;

class ListActionClickListener implements View.OnClickListener 
	{
		final KcBaseListActivity activity;

		ListActionClickListener(KcBaseListActivity streamactivity) 
		{
			super();
			activity = streamactivity;
		}

		 public void onClick(View v) 
		 {
			 activity.closeActivity();
		 }
	}
