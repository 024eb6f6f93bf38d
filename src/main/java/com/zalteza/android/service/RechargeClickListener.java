package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.NetPhoneMainTab;

/** "我要充值": 关闭当前页和设置页, 回到主界面的充值页 */
class RechargeClickListener implements View.OnClickListener {
	final KcBaseActivity activity;

	RechargeClickListener(KcBaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
		this.activity.sendBroadcast(new Intent("com.sangcall.action.closesettingview"));
		Intent localIntent = new Intent();
		localIntent.putExtra("isNormalFlow", false);
		localIntent.putExtra("pushToActivity", 2);
		localIntent.setClass(this.activity, NetPhoneMainTab.class);
		this.activity.startActivity(localIntent);
	}
}
