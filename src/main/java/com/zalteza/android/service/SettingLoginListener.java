package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

import com.hc.sql.R;
import com.zalteza.android.data2.NetworkUtils;

class SettingLoginListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingLoginListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkUtils.hasNetwork(this.activity.context)) {
			Intent localIntent = new Intent();
			localIntent.setClass(this.activity.context, KcLoginActivity.class);
			this.activity.startActivity(localIntent);			
		} else {
			this.activity.helper.showToast(this.activity.getResources().getString(R.string.not_network_connon_msg), 0);
		}
	}
}
