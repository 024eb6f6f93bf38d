package com.zalteza.android.service;

class SearchBalanceRechargeListener extends RechargeClickListener {
	SearchBalanceRechargeListener(KcSearchBalanceActivity activity) {
		super(activity);
	}
}
