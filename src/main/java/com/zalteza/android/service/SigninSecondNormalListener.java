/*
 * Runs a normal check-in without the once-a-day test that SigninFirstListener makes. It shows
 * progress and builds the same action, uid, pwd and sign fields. It then passes them to the
 * activity's startSignIn with no sign_mode key.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;

import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

class SigninSecondNormalListener implements View.OnClickListener {
	final KcSigninSecondActivity activity;

	SigninSecondNormalListener(KcSigninSecondActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showProgress("正在普通签到,请稍候...");
		String uid = PrefsStore.getStringPref(this.activity.context, "PREFS_ID_OF_KC");
		String pwd = HashUtils.md5(PrefsStore.getStringPref(this.activity.context, "PREFS_PASSWORD_OF_KC"));
		String sign = HashUtils.md5(uid + pwd + "SIGN_SALT_PLACEHOLDER");
		Bundle localBundle = new Bundle();
		localBundle.putString("action", "com.kc.logic.sign_in");
		localBundle.putString("uid", uid);
		localBundle.putString("pwd", pwd);
		localBundle.putString("sign", sign);
		activity.startSignIn(localBundle);
	}
}
