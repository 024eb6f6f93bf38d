/*
 * Handles the cancel button of the clear-call-log confirmation; its click handler runs no code of
 * its own.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final KcDialActivity activity;

	CancelDialogListener(KcDialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
