package com.zalteza.android.recharge;

import com.zalteza.android.recharge.alipay.PayResultHandler;

/**
 * The Alipay answer for an order placed from KcRechargeMain, shown as on the Alipay screen.
 */
class RechargeHandler extends PayResultHandler {
	final KcRechargeMain main;

	RechargeHandler(KcRechargeMain activity) {
		super(activity);
		this.main = activity;
	}

	@Override
	protected void dismissLoading() {
		main.dismissPayDialog();
	}
}
