/*
 * Positive button of PayResultHandler's alipay_strng1 confirm dialog. It stores FirstRecharge as
 * false and then opens KcSearchBalanceActivity. Unlike the dial and exit listeners, it leaves the
 * paying activity running.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.KcSearchBalanceActivity;

public class OpenBalanceListener implements DialogInterface.OnClickListener {
	final PayResultHandler parent;

	public OpenBalanceListener(PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {						
		Intent balanceIntent = new Intent(
				parent.activity.context,
				KcSearchBalanceActivity.class);
		PrefsStore.putBooleanPref(
				parent.activity.context,
				"FirstRecharge", false);
		parent.activity
				.startActivity(balanceIntent);
	}
}
