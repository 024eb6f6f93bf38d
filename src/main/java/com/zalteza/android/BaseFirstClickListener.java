package com.zalteza.android;

import android.view.View;

class BaseFirstClickListener implements View.OnClickListener 
	{
		final KcBaseActivity activity;

		 BaseFirstClickListener(KcBaseActivity kcbaseactivity)
		 {
			 super();
			 activity = kcbaseactivity;
		 }

		 public void onClick(View v)
		 {
			 activity.closeActivity();
		 }
	}
