package com.zalteza.android;

import android.view.View;

class BaseSecondClickListener implements View.OnClickListener 
	{
		final KcBaseActivity activity;

		 BaseSecondClickListener(KcBaseActivity kcbaseactivity)
		 {
			 super();
			 activity = kcbaseactivity;
		 }

		 public void onClick(View v)
		 {
			 activity.onSetup();
		 }
	}
