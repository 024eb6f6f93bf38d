/*
 * Login-button handler. It checks for an available network, then a non-empty account, then a
 * non-empty password, and shows a toast through the activity's helper for the first check that
 * fails. When all pass it swaps any progress dialog for a new one and calls doLogin. It also
 * writes the network info and the password onto the activity's fields as it goes.
 */
package com.zalteza.android.sildingscreen;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.CoreService;

/**
 * 处理点击"登录"时，先检查网络，再对帐号和密码做为空的判断，然后调用登陆方法
 */
class LoginClickListener implements View.OnClickListener {
	final KcWelcomeNewLoginActivity activity;

	LoginClickListener(KcWelcomeNewLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		this.activity.connectivityManager = (ConnectivityManager) this.activity
				.getSystemService(this.activity.CONNECTIVITY_SERVICE);
		this.activity.networkInfo = this.activity.connectivityManager
				.getActiveNetworkInfo();
		String account = this.activity.accountEdit.getText().toString();
		this.activity.password = this.activity.pwdEdit.getText().toString();
		if (this.activity.networkInfo == null
				|| !this.activity.networkInfo.isAvailable()) {
			this.activity.helper.show("", Toast.LENGTH_SHORT);
		} else if (account == null || account.length() < 1) { // 手机号码为空
			this.activity.helper.show("", Toast.LENGTH_SHORT);
		} else if (this.activity.password == null
				|| this.activity.password.length() < 1) { // 密码为空
			this.activity.helper.show("", Toast.LENGTH_SHORT);
		} else if (CoreService.isMobileNumber(account)) {
			// Dismissing before showing keeps repeated clicks from stacking progress dialogs.
			this.activity.dismissProgress();
			this.activity.showProgress("");
			this.activity.doLogin(account, this.activity.password);
		} else {

			this.activity.dismissProgress();
			this.activity.showProgress("");

			this.activity.doLogin(account, this.activity.password);

		}
	}
}
