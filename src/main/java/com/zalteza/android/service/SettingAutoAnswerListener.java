/*
 * Opens AutoAnswerSetting from the settings screen on click; the explicit intent carries no
 * extras, and no network check is made first.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

class SettingAutoAnswerListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingAutoAnswerListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, AutoAnswerSetting.class);
		this.activity.startActivity(localIntent);
	}
}
