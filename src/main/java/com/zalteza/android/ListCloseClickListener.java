package com.zalteza.android;

import android.view.View;

class ListCloseClickListener implements View.OnClickListener 
	{
		final KcBaseListActivity activity;

		ListCloseClickListener(KcBaseListActivity streamactivity) 
		{
			super();
			activity = streamactivity;
		}

		 public void onClick(View v) 
		 {
			 activity.closeActivity();
		 }
	}
