package com.zalteza.android.recharge;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.recharge.alipay.AlipayActivity;

/**
 * The charge button: takes the typed card (spaces dropped) and submits the order. A saving card has only a
 * password and goes with the placeholder card number the order results recognise; Alipay has its own screen.
 */
class ChargeClickListener implements View.OnClickListener {
	final KcRechargeAll activity;

	ChargeClickListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.payType == AppConfig.codeSequence[3]) {
			Intent intent = new Intent(activity.activityContext, AlipayActivity.class);
			intent.putExtra("money", activity.getIntent().getStringExtra("money"));
			activity.startActivity(intent);
			return;
		}
		String cardNo = activity.serialInput.getText().toString().replaceAll(" ", "");
		String cardPwd = activity.pwdInput.getText().toString().replaceAll(" ", "");
		if (activity.payType == AppConfig.codeSequence[5]) {
			cardNo = "5678901234567891234";
		}
		if (cardNo.length() == 0) {
			activity.helper.show("请输入充值卡序列号", Toast.LENGTH_SHORT);
			return;
		}
		if (cardPwd.length() == 0) {
			activity.helper.show("请输入充值卡密码", Toast.LENGTH_SHORT);
			return;
		}
		activity.cardNo = cardNo;
		activity.cardPwd = cardPwd;
		activity.showProgress();
		activity.requestRecharge();
	}
}
