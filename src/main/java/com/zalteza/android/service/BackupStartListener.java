/*
 * On click, posts empty message 3 to the activity's handler, but only when ensureLoggedIn, given
 * the backup prompt string, returns true.
 */
package com.zalteza.android.service;

import android.view.View;

import com.hc.sql.R;

class BackupStartListener implements View.OnClickListener {
	final KcBakContactActivity activity;

	BackupStartListener(KcBakContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (this.activity.ensureLoggedIn(R.string.bakup_login_prompt)) {
			this.activity.activityHandler.sendEmptyMessage(3);
		}
	}
}
