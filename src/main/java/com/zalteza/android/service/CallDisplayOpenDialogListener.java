/*
 * Negative button for the dialog that CallDisplayOpenListener opens; it only dismisses the dialog
 * and leaves the activity's operation as already set.
 */
package com.zalteza.android.service;

import android.content.DialogInterface;

class CallDisplayOpenDialogListener implements DialogInterface.OnClickListener {
	final CallDisplayOpenListener openListener;

	CallDisplayOpenDialogListener(CallDisplayOpenListener openListener) {
		this.openListener = openListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
