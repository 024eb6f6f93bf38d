/*
 * Register-click handler on the login screen. It reuses the login activity's own intent, extras
 * included, to open KcWelcomeNewRegisterActivity, then finishes the login screen.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

/**
 * 点击“注册”之后处理
 */
class GoToRegisterListener implements View.OnClickListener {
	final KcWelcomeNewLoginActivity activity;

	GoToRegisterListener(KcWelcomeNewLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = activity.getIntent();
		// Copies the forgot-password flag, default 0, onto the login activity just before that
		// activity finishes.
		this.activity.forgetPwdFlag = intent.getIntExtra("ungointo_forgetPwd",
				0);
		intent.setClass(this.activity.context,
				KcWelcomeNewRegisterActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
