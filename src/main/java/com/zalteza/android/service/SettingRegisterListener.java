package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.sildingscreen.KcWelcomeNewRegisterActivity;

/**
 * With a network connection, reports a timed event and then opens KcWelcomeNewRegisterActivity.
 * Without one, it shows the no-network message as a short toast, and no event is reported.
 */
class SettingRegisterListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingRegisterListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			// Reports event 1001 with the click time in whole seconds. Long.valueOf boxes the
			// millis, which are unboxed again for the integer division, so 5,999 ms gives 5.
			AppConfig.sendTimedEvent(1001, Long.valueOf(System.currentTimeMillis()) / 1000L);
			Intent localIntent = new Intent();
			localIntent.setClass(this.activity.context, KcWelcomeNewRegisterActivity.class);
			this.activity.startActivity(localIntent);
		}
		else {
			activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
