/*
 * Opens KcAboutActivity from the settings screen on click, using an explicit intent with no extras
 * and no network check.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

class SettingAboutListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingAboutListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent(this.activity.context, KcAboutActivity.class);
		this.activity.startActivity(localIntent);
	}
}
