package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;

import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

class SigninThirdPromotionListener implements View.OnClickListener {
	final KcSigninThirdActivity activity;

	SigninThirdPromotionListener(KcSigninThirdActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showProgress("正在签到,请稍候...");
		String str1 = PrefsStore.getStringPref(this.activity.context, "PREFS_ID_OF_KC");
		String str2 = HashUtils.md5(PrefsStore.getStringPref(this.activity.context, "PREFS_PASSWORD_OF_KC"));
		String str3 = HashUtils.md5(str1 + str2 + "SIGN_SALT_PLACEHOLDER");
		Bundle localBundle = new Bundle();
		localBundle.putString("action", "com.kc.logic.sign_in");
		localBundle.putString("uid", str1);
		localBundle.putString("pwd", str2);
		localBundle.putString("sign", str3);
		localBundle.putString("sign_mode", "promotion");
		activity.startSignIn(localBundle);
	}
}
