/*
 * Routes each click on its view to onPrepare on the KcBaseListActivity given at construction.
 */
package com.zalteza.android;

import android.view.View;

class ListPrepareClickListener implements View.OnClickListener 
	{
		final KcBaseListActivity activity;

		ListPrepareClickListener(KcBaseListActivity listActivity) 
		{
			super();
			activity = listActivity;
		}
		
		 /**
		  * The clicked view argument is ignored, so one instance can serve several views.
		  */
		 public void onClick(View v) 
		 {
	        activity.onPrepare();
		 }
	}
