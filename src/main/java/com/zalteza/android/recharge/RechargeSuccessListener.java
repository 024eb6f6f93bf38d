package com.zalteza.android.recharge;

import android.content.DialogInterface;

/**
 * The server answered the order: the card screen closes.
 */
class RechargeSuccessListener implements DialogInterface.OnClickListener {
	final KcRechargeAll activity;

	RechargeSuccessListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
