package com.zalteza.android.recharge;

/**
 * Hides the announcement banner displaySeconds after the screen opens (message 2 to BroadcastHideHandler).
 */
class BroadcastTimer implements Runnable {
	final RechargeMain activity;

	BroadcastTimer(RechargeMain activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.broadcastHandler.sendEmptyMessageDelayed(2, activity.displaySeconds * 1000L);
	}
}
