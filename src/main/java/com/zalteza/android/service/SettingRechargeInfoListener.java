/*
 * Opens the bundled recharge page from the app's assets in KcHtmlActivity, with no network check.
 * Its flag extra is the string "true", the same as the price page.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class SettingRechargeInfoListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingRechargeInfoListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.putExtra("flag", "true");
		localIntent.putExtra("url", "file:///android_asset/recharge.html");
		localIntent.putExtra("title", "充值说明");
		localIntent.setClass(this.activity.context, KcHtmlActivity.class);
		this.activity.startActivity(localIntent);
	}
}
