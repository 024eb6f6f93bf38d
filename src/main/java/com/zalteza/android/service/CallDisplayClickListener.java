/*
 * Opens the call-display screen when clicked, but only while a network connection exists and after
 * the activity's ensureLoggedIn check passes; without a network it shows a short toast instead.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.NetworkTools;

class CallDisplayClickListener implements View.OnClickListener {

	final KcSettingActivity activity;
	CallDisplayClickListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkTools.isNetworkConnected(activity.context)) {
			// A false result stops here without opening the screen; the prompt resource is passed
			// so the check can tell the user why.
			if (!activity.ensureLoggedIn(R.string.call_display_login_prompt))
				return;
			Intent intent = new Intent();
			intent.setClass(activity.context,
					KcCallDisplayActivity.class);
			activity.startActivity(intent);
		} else {

			activity.helper.show(activity.getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
