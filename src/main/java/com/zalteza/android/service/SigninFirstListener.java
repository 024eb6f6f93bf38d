/*
 * Starts a daily check-in. If the stored checkInDate differs from KcSigninFirstActivity.today(),
 * it shows progress and passes a sign-in bundle to the activity's startSignIn. Otherwise it shows
 * a one-button dialog with the activity's title and already-signed message.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;

import com.zalteza.android.CustomDialog;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

class SigninFirstListener implements View.OnClickListener {
	final KcSigninFirstActivity activity;

	SigninFirstListener(KcSigninFirstActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// one check-in a day: the date of the last check-in against today
		if (PrefsStore.getIntPref(this.activity.context, "checkInDate") != KcSigninFirstActivity.today()) {
			activity.showProgress("正在签到,请稍候...");
			// The bundle carries the raw account id and the MD5 of the stored password. Its sign
			// is the MD5 of that id, the password hash and a fixed string, joined in that order.
			// The action key names the sign-in logic.
			String uid = PrefsStore.getStringPref(this.activity.context, "PREFS_ID_OF_KC");
			String pwd = HashUtils.md5(PrefsStore.getStringPref(this.activity.context, "PREFS_PASSWORD_OF_KC"));
			String sign = HashUtils.md5(uid + pwd + "SIGN_SALT_PLACEHOLDER");
			Bundle localBundle = new Bundle();
			localBundle.putString("action", "com.kc.logic.sign_in");
			localBundle.putString("uid", uid);
			localBundle.putString("pwd", pwd);
			localBundle.putString("sign", sign);
			activity.startSignIn(localBundle);
		} else {
			CustomDialog.Builder localBuilder = new CustomDialog.Builder(this.activity.context);
			localBuilder.setTitle(activity.signDialogTitle);
			localBuilder.setMessage(activity.alreadySignedMessage);
			localBuilder.setPositiveButton("确定", null);
			localBuilder.create().show();
		}
	}
}
