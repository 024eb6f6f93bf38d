/*
 * Opens the bundled help page from the app's assets in KcHtmlActivity, with no network check. The
 * url, title and flag extras are all strings, so flag is "false" as text and not a boolean.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class SettingHelpListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingHelpListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.putExtra("flag", "false");
		localIntent.putExtra("url", "file:///android_asset/help.html");
		localIntent.putExtra("title", "帮助中心");
		localIntent.setClass(this.activity.context, KcHtmlActivity.class);
		this.activity.startActivity(localIntent);
	}
}
