/*
 * Negative button of the balance confirm dialog; its empty onClick leaves the activity and
 * preferences untouched.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

class IgnoreListener implements DialogInterface.OnClickListener {
	final PayResultHandler parent;

	IgnoreListener(PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {						
	}
}
