package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalteza.android.base.PrefsStore;

class DialServiceRetryListener implements DialogInterface.OnClickListener {
	final PayResultHandler parent;

	DialServiceRetryListener(PayResultHandler payResultHandler) {
		this.parent = payResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		String dialNumber2 = PrefsStore.getStringPref(
				parent.activity.context, "service_phone");
		Intent dialIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("" + dialNumber2));
		parent.activity.startActivity(dialIntent);
		
		parent.activity.finish();
	}
}
