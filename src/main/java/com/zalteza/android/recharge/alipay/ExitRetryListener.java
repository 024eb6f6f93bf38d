/*
 * Negative button shown beside DialServiceRetryListener by PayResultHandler; a tap finishes the
 * paying activity without dialing.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

public class ExitRetryListener implements DialogInterface.OnClickListener {
	final PayResultHandler parent;

	public ExitRetryListener(PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		parent.activity.finish();
	}
}
