/*
 * Negative-button handler for ChargeButtonListener's offline alert; its onClick body is empty.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final ChargeButtonListener parent;

	CancelListener(ChargeButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
