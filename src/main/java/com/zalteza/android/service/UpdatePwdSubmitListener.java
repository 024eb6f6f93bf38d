/*
 * Validates the change-password form and, when it passes, sends an update request through the
 * activity's startUpdatePwd. The checks run in a fixed order: the old, new and confirm fields must
 * be non-empty, the old entry must equal the stored password, and the new entry must equal the
 * confirmation. The first failure shows a short toast and stops.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.Rc4HexCipher;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

class UpdatePwdSubmitListener implements View.OnClickListener {
	final KcUpdatePwdActivity activity;
	/**
	 * These hold the values of the latest click and are refilled on every click, so their empty
	 * starting values only matter before the first click.
	 */
	String oldPassword;
	String newPasswordConfirm;
	String savedPassword;

	UpdatePwdSubmitListener(KcUpdatePwdActivity activity) {
		this.activity = activity;
		this.oldPassword = "";
		this.newPasswordConfirm = "";
		this.savedPassword = "";
	}

	public void onClick(View view) {
		this.oldPassword = activity.oldPwdField.getText().toString();
		// The new password goes into the activity's own newPwd field, not into a field of this
		// listener.
		activity.newPwd = activity.newPwdField.getText().toString();
		this.newPasswordConfirm = activity.confirmPwdField.getText().toString();
		this.savedPassword = PrefsStore.getStringPref(this.activity.context, "PREFS_PASSWORD_OF_KC");
		// The empty checks come first, so an empty old field reports only that, even when the
		// other fields are also empty.
		if (this.oldPassword.length() == 0) {
			this.activity.helper.show("旧密码不能为空! ", Toast.LENGTH_SHORT);
		} else if (activity.newPwd.length() == 0) {
			this.activity.helper.show("新密码不能为空! ", Toast.LENGTH_SHORT);
		} else if (this.newPasswordConfirm.length() == 0) {
			this.activity.helper.show("请再次输入新密码! ", Toast.LENGTH_SHORT);
		} else if (this.oldPassword.equals(this.savedPassword)) {
			if (activity.newPwd.equals(this.newPasswordConfirm)) {
				this.activity.showProgress("正在修改密码,请稍候...");
				String uid = PrefsStore.getStringPref(this.activity.context, "PREFS_ID_OF_KC");
				// Unlike the check-in sign, this sign hashes only the account id and the fixed
				// string, with no password hash.
				String sign = HashUtils.md5(uid + "SIGN_SALT_PLACEHOLDER");
				Bundle localBundle = new Bundle();
				localBundle.putString("action", "com.kc.logic.updatepwd");
				localBundle.putString("uid", uid);
				// Both passwords are sent as Rc4HexCipher.encryptToHex output rather than as MD5
				// hashes.
				localBundle.putString("oldpwd", Rc4HexCipher.encryptToHex(this.oldPassword));
				localBundle.putString("newpwd", Rc4HexCipher.encryptToHex(activity.newPwd));
				localBundle.putString("sign", sign);
				activity.startUpdatePwd(localBundle);
			} else {
				this.activity.helper.show("两次输入的密码不一致，请重新输入! ", Toast.LENGTH_SHORT);
			}
		} else {
			this.activity.helper.show("原有密码输入错误，请重新输入", Toast.LENGTH_SHORT);
		}
	}
}
