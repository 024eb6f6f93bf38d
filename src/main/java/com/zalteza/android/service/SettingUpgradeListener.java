/*
 * Opens KcUpgradeActivity from the settings screen on click, using an explicit intent with no
 * extras and no network check.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

class SettingUpgradeListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingUpgradeListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, KcUpgradeActivity.class);
		this.activity.startActivity(localIntent);
	}
}
