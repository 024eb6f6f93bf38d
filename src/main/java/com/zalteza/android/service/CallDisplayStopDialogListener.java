package com.zalteza.android.service;

import android.content.DialogInterface;

class CallDisplayStopDialogListener implements DialogInterface.OnClickListener {
	final CallDisplayStopListener stopListener;

	CallDisplayStopDialogListener(CallDisplayStopListener paramCallDisplayStopListener) {
		this.stopListener = paramCallDisplayStopListener;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
