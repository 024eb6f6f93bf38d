/*
 * Sends the automatic-registration SMS on a background thread. On failure it waits 2 s, clears
 * progress and posts MSG_FAILURE. On success it records the send time, schedules queryRunnable on
 * the activity's handler 10 s later and sets smsSent. Exceptions are only logged.
 */
package com.zalteza.android.sildingscreen;

import com.zalteza.android.SmsAutoRegister;
import com.zalteza.android.base.Logger;

/**
 * 发送短信,如果发送失败直接显示注册失败
 */
class SendSmsTask implements Runnable {
	final KcWelcomeApnRegisterActivity activity;

	SendSmsTask(KcWelcomeApnRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			SmsAutoRegister smsAutoReg = new SmsAutoRegister(activity.context);
			boolean bSendResult = smsAutoReg.sendAutoRegSms();
			Logger.logInfo("ApnRegister", "sendAutoRegSms-bSendResult="
					+ bSendResult);

			if (!bSendResult) {
				Thread.sleep(2000);
				activity.dismissProgress();
				activity.countdown = 30;
				activity.progressDialog = null;
				// The failure message carries no text of its own, unlike the countdown task's
				// failure post.
				activity.postMessage(KcWelcomeApnRegisterActivity.MSG_FAILURE, "");

			} else {// 发送短信成功
				// 发送短信成功后，重填当前时间
				activity.lastPostTime = System.currentTimeMillis();
				Logger.logInfo("ApnRegister", "smsKeyReg--postDelayed--first="
						+ activity.lastPostTime);

				// 发送短信成功后，发送指定延迟查询状态
				activity.handler.postDelayed(activity.queryRunnable, 10000);

				// 发送短信成功后，标记变成true
				activity.smsSent = true;
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
		}
	}
}
