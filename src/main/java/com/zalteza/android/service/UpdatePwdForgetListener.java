package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

/**
 * Opens KcFindPwdActivity with the extra ungointo_forgetPwd set to 4 and then finishes the
 * password-update screen, so going back does not return to it.
 */
class UpdatePwdForgetListener implements View.OnClickListener {
	final KcUpdatePwdActivity activity;

	UpdatePwdForgetListener(KcUpdatePwdActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, KcFindPwdActivity.class);
		localIntent.putExtra("ungointo_forgetPwd", 4);
		this.activity.startActivity(localIntent);
		this.activity.finish();
	}
}
