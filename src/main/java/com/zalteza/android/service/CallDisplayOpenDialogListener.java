package com.zalteza.android.service;

import android.content.DialogInterface;

class CallDisplayOpenDialogListener implements DialogInterface.OnClickListener {
	final CallDisplayOpenListener openListener;

	CallDisplayOpenDialogListener(CallDisplayOpenListener paramCallDisplayOpenListener) {
		this.openListener = paramCallDisplayOpenListener;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
