package com.zalteza.android.recharge.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.SecurePayService;

/**
 * Hands a server-signed order to the Alipay secure-payment service. Its answer
 * ("resultStatus={..};memo={..};result={..}") comes back on a worker thread as Message{what, obj=answer}.
 */
public class AlipayCaller {

	/** @return false when the payment service is not there to take the order */
	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		if (!new AlipayChecker(activity).isInstalled()) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SecurePayService.pay(orderInfo);
				callback.sendMessage(callback.obtainMessage(what, result));
			}
		}).start();
		return true;
	}
}
