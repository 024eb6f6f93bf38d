package com.zalteza.android;

import android.view.View;

class ListSecondClickListener implements View.OnClickListener 
	{
		final KcBaseListActivity activity;

		ListSecondClickListener(KcBaseListActivity streamactivity) 
		{
			super();
			activity = streamactivity;
		}
		
		 public void onClick(View v) 
		 {
	        activity.onPrepare();
		 }
	}
