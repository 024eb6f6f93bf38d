/*
 * Opens KcCustomerServiceActivity from the settings screen on click; the explicit intent carries
 * no extras, and no network check is made first.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

class SettingCustomerServiceListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingCustomerServiceListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, KcCustomerServiceActivity.class);
		this.activity.startActivity(localIntent);
	}
}
