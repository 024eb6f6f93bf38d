/*
 * Negative button for the dialog that CallDisplayCancelListener opens; it only dismisses the
 * dialog and leaves the activity's operation as already set.
 */
package com.zalteza.android.service;

import android.content.DialogInterface;

class CallDisplayCancelDialogListener implements DialogInterface.OnClickListener {
	final CallDisplayCancelListener cancelListener;

	CallDisplayCancelDialogListener(CallDisplayCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
