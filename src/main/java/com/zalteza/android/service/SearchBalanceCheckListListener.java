package com.zalteza.android.service;

import android.view.View;

import com.zalteza.android.dialer.CallHelper;

class SearchBalanceCheckListListener implements View.OnClickListener {
	final KcSearchBalanceActivity activity;

	SearchBalanceCheckListListener(KcSearchBalanceActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		CallHelper.openBillQuery(this.activity.context);
	}
}
