/*
 * Positive-button handler for the dialog that PayResultHandler shows with the raw answer; its
 * onClick body is empty.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

class DismissListener implements
		android.content.DialogInterface.OnClickListener {
	final PayResultHandler parent;

	DismissListener(final PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
