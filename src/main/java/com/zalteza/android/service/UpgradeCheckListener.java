package com.zalteza.android.service;

import android.view.View;

/**
 * Shows a progress message and then posts empty message 0 to the activity's handler after a 2000
 * ms delay, not at once.
 */
class UpgradeCheckListener implements View.OnClickListener {
	final KcUpgradeActivity activity;

	UpgradeCheckListener(KcUpgradeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.showProgress("正在检查版本，请稍候...");
		this.activity.activityHandler.sendEmptyMessageDelayed(0, 2000L);
	}
}
