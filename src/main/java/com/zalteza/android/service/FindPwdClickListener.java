package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.data2.HashUtils;

/**
 * 点击"找回密码"：把手机号提交给服务器
 */
class FindPwdClickListener implements View.OnClickListener {
	final KcFindPwdActivity activity;

	FindPwdClickListener(KcFindPwdActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		String phone = this.activity.accountInput.getText().toString().replaceAll(" ", "");
		if (phone.length() == 0) {
			this.activity.helper.show("请输入手机号", Toast.LENGTH_SHORT);
		} else {
			this.activity.showProgress("正在提交请求,请稍候...");
			Bundle bundle = new Bundle();
			bundle.putString("action", "com.kc.logic.findpassword");
			bundle.putString("phone", phone);
			bundle.putString("sign", HashUtils.md5(phone + "SIGN_KEY_PLACEHOLDER"));
			this.activity.startRequest(bundle);
		}
	}
}
