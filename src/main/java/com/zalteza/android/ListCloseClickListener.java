/*
 * Routes each click on its view to closeActivity on the KcBaseListActivity given at construction.
 */
package com.zalteza.android;

import android.view.View;

class ListCloseClickListener implements View.OnClickListener 
	{
		final KcBaseListActivity activity;

		ListCloseClickListener(KcBaseListActivity listActivity) 
		{
			super();
			activity = listActivity;
		}

		 /**
		  * The clicked view argument is ignored.
		  */
		 public void onClick(View v) 
		 {
			 activity.closeActivity();
		 }
	}
