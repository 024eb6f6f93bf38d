package com.zalteza.android.recharge;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks the server for the submitted card orders' results 3 minutes after submitting, as the order dialog
 * tells the user.
 */
class RefreshOrderRunnable implements Runnable {
	static final long DELAY_MILLIS = 3 * 60 * 1000L;
	final KcRechargeAll activity;

	RefreshOrderRunnable(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.queryOrderStatus();
			}
		}, DELAY_MILLIS);
	}
}
