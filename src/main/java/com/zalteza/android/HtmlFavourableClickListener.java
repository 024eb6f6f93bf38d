/*
 * On click, finishes the HTML activity and then starts KcFavourableActivity, building the intent
 * from the activity's context field. The new screen is still launched from the finishing activity.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.KcFavourableActivity;

class HtmlFavourableClickListener implements View.OnClickListener 
	{
		final KcHtmlActivity activity;

		 HtmlFavourableClickListener(KcHtmlActivity kchtmlactivity)
		 {
			 super();
			 activity = kchtmlactivity;
		 }

		 public void onClick(View v) 
		 {

			 activity.finish();
			 Intent i = new Intent();  
         	i.setClass(activity.context, KcFavourableActivity.class);  
         	activity.startActivity(i);
		 }
	}
