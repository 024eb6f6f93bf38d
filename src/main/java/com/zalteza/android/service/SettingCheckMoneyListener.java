package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.NetworkTools;

class SettingCheckMoneyListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingCheckMoneyListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			if (this.activity.ensureLoggedIn(R.string.seach_balance_login_prompt)) {
				Intent localIntent = new Intent();
				localIntent.setClass(this.activity.context, KcSearchBalanceActivity.class);
				this.activity.startActivity(localIntent);
			}
		} else {
			this.activity.helper.show(this.activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
