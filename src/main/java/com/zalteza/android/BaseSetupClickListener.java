/*
 * Routes each click on its view to onSetup on the KcBaseActivity given at construction.
 */
package com.zalteza.android;

import android.view.View;

class BaseSetupClickListener implements View.OnClickListener 
	{
		final KcBaseActivity activity;

		 BaseSetupClickListener(KcBaseActivity kcbaseactivity)
		 {
			 super();
			 activity = kcbaseactivity;
		 }

		 /**
		  * The clicked view argument is ignored.
		  */
		 public void onClick(View v)
		 {
			 activity.onSetup();
		 }
	}
