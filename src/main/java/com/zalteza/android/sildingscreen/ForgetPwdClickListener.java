/*
 * Handles the forgot-password click on the login screen. It opens KcFindPwdActivity with
 * CLEAR_TOP, passes on an ungointo_forgetPwd extra derived from the current intent, and finishes
 * the login screen.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.KcFindPwdActivity;

/**
 * 点击"忘记密码"处理
 */
class ForgetPwdClickListener implements View.OnClickListener {
	final KcWelcomeNewLoginActivity activity;

	ForgetPwdClickListener(KcWelcomeNewLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, KcFindPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent intentOld = activity.getIntent();
		boolean ung = intentOld.getBooleanExtra("ungointo", false);
		// A true ungointo extra on the login intent becomes ungointo_forgetPwd 5; an absent or
		// false one becomes 0.
		if (ung) {
			intent.putExtra("ungointo_forgetPwd", 5);
		} else {
			intent.putExtra("ungointo_forgetPwd", 0);
		}

		activity.startActivity(intent);
		activity.finish();
	}
}
