/*
 * Flips a stored boolean preference on each click and shows or hides the activity's backup icon to
 * match.
 */
package com.zalteza.android.service;

import android.view.View;

import com.zalteza.android.base.PrefsStore;

class BackupAutoSyncToggleListener implements View.OnClickListener {
	final KcBakContactActivity activity;

	BackupAutoSyncToggleListener(KcBakContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// A missing preference reads as true, so the first click turns it off and hides the icon.
		if (PrefsStore.getBooleanPref(this.activity.context, "SelectAutoBackupIcon", true)) {
			PrefsStore.putBooleanPref(this.activity.context, "SelectAutoBackupIcon", false);
			activity.selectBackupIcon.setVisibility(View.GONE);
		} else {
			PrefsStore.putBooleanPref(this.activity.context, "SelectAutoBackupIcon", true);
			activity.selectBackupIcon.setVisibility(View.VISIBLE);
		}
	}
}
