package com.zalteza.android.service;

import android.content.DialogInterface;

class CallDisplayCancelDialogListener implements DialogInterface.OnClickListener {
	final CallDisplayCancelListener cancelListener;

	CallDisplayCancelDialogListener(CallDisplayCancelListener paramCallDisplayCancelListener) {
		this.cancelListener = paramCallDisplayCancelListener;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
