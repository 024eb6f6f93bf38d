/*
 * Negative button for the dialog that CallDisplayStopListener opens; it only dismisses the dialog
 * and leaves the activity's operation as already set.
 */
package com.zalteza.android.service;

import android.content.DialogInterface;

class CallDisplayStopDialogListener implements DialogInterface.OnClickListener {
	final CallDisplayStopListener stopListener;

	CallDisplayStopDialogListener(CallDisplayStopListener stopListener) {
		this.stopListener = stopListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
