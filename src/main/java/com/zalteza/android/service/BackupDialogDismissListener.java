/*
 * Cancels a running backup from its progress dialog's button: it clears the activity's running
 * flag, closes and drops the dialog, and marks the run as cancelled.
 */
package com.zalteza.android.service;

import android.content.DialogInterface;

class BackupDialogDismissListener implements DialogInterface.OnClickListener {
	final KcBakContactActivity activity;

	BackupDialogDismissListener(KcBakContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.running = false;
		this.activity.backupProgressDialog.dismiss();
		this.activity.backupProgressDialog = null;
		this.activity.cancelled = true;
	}
}
