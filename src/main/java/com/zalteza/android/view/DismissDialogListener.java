/*
 * Dismisses the dialog it is attached to; KcDialActivity uses it for the cancel button of the exit
 * confirmation.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
	final KcDialActivity activity;

	DismissDialogListener(KcDialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
