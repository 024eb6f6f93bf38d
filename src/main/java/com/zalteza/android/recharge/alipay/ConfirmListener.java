/*
 * Positive-button handler for PayResultHandler's signature-check dialog; its onClick body is
 * empty.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
	final PayResultHandler parent;

	ConfirmListener(PayResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		
	}
}
