package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

/**
 * 点击"忘记密码?"：打开找回密码，返回时回到登录
 */
class ForgetPwdClickListener implements View.OnClickListener {
	final KcLoginActivity activity;

	ForgetPwdClickListener(KcLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, KcFindPwdActivity.class);
		localIntent.putExtra("ungointo_forgetPwd", 1);
		this.activity.startActivity(localIntent);
	}
}
