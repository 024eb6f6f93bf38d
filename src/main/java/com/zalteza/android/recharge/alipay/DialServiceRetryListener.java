/*
 * Same steps as DialServiceListener: dial the service_phone preference, then finish the paying
 * activity. PayResultHandler pairs this one with ExitRetryListener.
 */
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
		String dialNumber = PrefsStore.getStringPref(
				parent.activity.context, "service_phone");
		Intent dialIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("" + dialNumber));
		parent.activity.startActivity(dialIntent);
		
		parent.activity.finish();
	}
}
