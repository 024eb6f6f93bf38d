/*
 * Routes each click on its view to closeActivity on the KcBaseActivity given at construction.
 */
package com.zalteza.android;

import android.view.View;

class BaseCloseClickListener implements View.OnClickListener 
	{
		final KcBaseActivity activity;

		 BaseCloseClickListener(KcBaseActivity kcbaseactivity)
		 {
			 super();
			 activity = kcbaseactivity;
		 }

		 /**
		  * The clicked view argument is ignored.
		  */
		 public void onClick(View v)
		 {
			 activity.closeActivity();
		 }
	}
