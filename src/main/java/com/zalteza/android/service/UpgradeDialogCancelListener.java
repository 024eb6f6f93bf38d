package com.zalteza.android.service;

import android.content.DialogInterface;

/**
 * A dialog button listener built on the activity's inner DismissClickListener; its onClick only
 * dismisses the dialog and changes no activity state.
 */
class UpgradeDialogCancelListener extends KcUpgradeActivity.DismissClickListener {
	final KcUpgradeActivity activity;

	UpgradeDialogCancelListener(KcUpgradeActivity activity) {
		// the superclass is an inner class of the activity
		activity.super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
