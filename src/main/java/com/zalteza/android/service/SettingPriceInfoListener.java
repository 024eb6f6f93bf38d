/*
 * Opens the bundled price page from the app's assets in KcHtmlActivity, with no network check. Its
 * flag extra is the string "true", where the help page passes "false".
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class SettingPriceInfoListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingPriceInfoListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.putExtra("flag", "true");
		localIntent.putExtra("url", "file:///android_asset/price.html");
		localIntent.putExtra("title", "资费说明");
		localIntent.setClass(this.activity.context, KcHtmlActivity.class);
		this.activity.startActivity(localIntent);
	}
}
