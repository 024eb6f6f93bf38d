/*
 * On click, closes the HTML activity, broadcasts the close-settings action, and opens
 * NetPhoneMainTab with isNormalFlow set to false and pushToActivity set to 2.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

class HtmlSettingsClickListener implements View.OnClickListener 
	{
		final KcHtmlActivity activity;

		 HtmlSettingsClickListener(KcHtmlActivity kchtmlactivity)
		 {
			 super();
			 activity = kchtmlactivity;
		 }

		 public void onClick(View v)
		 {
			 // Any exception from finishing, broadcasting or starting is only printed, so a failed
			 // launch is not reported to the user.
			 try
				{
					activity.finish();
					Intent i = new Intent();
		        	i.setAction("com.sangcall.action.closesettingview");
		        	activity.sendBroadcast(i);
					Intent j = new Intent();
					j.putExtra("isNormalFlow", false);
					j.putExtra("pushToActivity", 2);
					j.setClass(activity, NetPhoneMainTab.class);
			        activity.startActivity(j);
			        activity.finish();
				}catch(Exception exception)
				{
					exception.printStackTrace();
				}
		 }
	}
