/*
 * Positive-button handler for PayResultHandler's plain result dialog; onClick is empty, so a tap
 * runs no code of its own.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

class CloseListener implements android.content.DialogInterface.OnClickListener {
	final PayResultHandler parent;

	CloseListener(final PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
