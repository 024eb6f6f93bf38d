package com.zalteza.android.recharge;

import android.content.DialogInterface;

/**
 * The request failed: the dialog closes and the card stays typed in for another try.
 */
class RechargeFailListener implements DialogInterface.OnClickListener {
	final KcRechargeAll activity;

	RechargeFailListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
