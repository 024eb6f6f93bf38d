package com.zalteza.android.service;

import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.NetworkTools;

/**
 * 点击"登录"：检查帐号、密码和网络后登录
 */
class LoginClickListener implements View.OnClickListener {
	final KcLoginActivity activity;

	LoginClickListener(KcLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.account = this.activity.accountInput.getText().toString().trim();
		this.activity.password = this.activity.pwdInput.getText().toString();
		if (this.activity.account.length() == 0) {
			this.activity.helper.show("请输入账号", Toast.LENGTH_SHORT);
		} else if (this.activity.password.length() == 0) {
			this.activity.helper.show("请输入密码!", Toast.LENGTH_SHORT);
		} else if (!NetworkTools.isNetworkConnected(this.activity.context)) {
			this.activity.helper.show(this.activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		} else {
			this.activity.retryCount = '\u0000';
			this.activity.showProgress("正在登录,请稍候...");
			this.activity.doLogin();
		}
	}
}
