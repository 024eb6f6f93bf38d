/*
 * Sends any click on the guide screen to the activity's goToSplash, whichever view was clicked.
 */
package com.zalteza.android;

import android.view.View;

class GuideClickListener implements View.OnClickListener 
	{
		final GuideViewActivity activity;

		 GuideClickListener(GuideViewActivity guideviewactivity)
		 {
			 super();
			 activity = guideviewactivity;
		 }

		 public void onClick(View v)
		 {
			 activity.goToSplash();
		 }
	}
