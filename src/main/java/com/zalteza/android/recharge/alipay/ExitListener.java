package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
	final PayResultHandler parent;

	ExitListener(PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		parent.activity.finish();
	}
}
