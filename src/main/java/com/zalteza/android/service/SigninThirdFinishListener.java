package com.zalteza.android.service;

import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

/**
 * On click, finishes the third check-in activity and switches the main tab host to tab index 2.
 */
class SigninThirdFinishListener implements View.OnClickListener {
	final KcSigninThirdActivity activity;

	SigninThirdFinishListener(KcSigninThirdActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
		this.activity.finish();
		NetPhoneMainTab.changeTab(2);
	}
}
