/*
 * Flips the global auto-answer flag on each click and saves the new value under the
 * "ifOpenAutoAnswer" preference. The button is relabelled with the opposite action, so its label
 * always offers what the next click will do.
 */
package com.zalteza.android.service;

import android.view.View;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

class AutoAnswerToggleListener implements View.OnClickListener {
	final AutoAnswerSetting setting;
	AutoAnswerToggleListener(AutoAnswerSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {

		if (AppConfig.autoAnswerEnabled == true) {
			setting.answerButton.setText("打开自动接听");
			PrefsStore.putBooleanPref(setting.activityContext, "ifOpenAutoAnswer", false);
			AppConfig.autoAnswerEnabled = false;

		} else {
			setting.answerButton.setText("关闭自动接听");
			PrefsStore.putBooleanPref(setting.activityContext, "ifOpenAutoAnswer", true);
			AppConfig.autoAnswerEnabled = true;

		}

	}
}
