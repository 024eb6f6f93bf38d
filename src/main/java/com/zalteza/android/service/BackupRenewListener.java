/*
 * On click, posts empty message 4 to the activity's handler, but only when ensureLoggedIn, given
 * the renew prompt string, returns true.
 */
package com.zalteza.android.service;

import android.view.View;

import com.hc.sql.R;

class BackupRenewListener implements View.OnClickListener {
	final KcBakContactActivity activity;

	BackupRenewListener(KcBakContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (this.activity.ensureLoggedIn(R.string.renew_login_prompt)) {
			this.activity.activityHandler.sendEmptyMessage(4);
		}
	}
}
