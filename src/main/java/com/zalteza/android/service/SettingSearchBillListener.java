package com.zalteza.android.service;

import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.base.NetworkTools;

/**
 * Checks the network first and the login second, so an offline user sees only the toast and no
 * login prompt. Only when both checks pass is event 1073 reported, with the time in seconds, and
 * CallHelper.openBillQuery called.
 */
class SettingSearchBillListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingSearchBillListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			if (this.activity.ensureLoggedIn(R.string.seach_bill_login_prompt)) {
				AppConfig.sendTimedEvent(1073, System.currentTimeMillis() / 1000L);
				CallHelper.openBillQuery(this.activity.context);
			}
		} else {
			this.activity.helper.show(this.activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
