package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

/**
 * 点击"新用户注册"
 */
class RegisterClickListener implements View.OnClickListener {
	final KcLoginActivity activity;

	RegisterClickListener(KcLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, KcRegisterActivity.class);
		this.activity.startActivity(localIntent);
	}
}
