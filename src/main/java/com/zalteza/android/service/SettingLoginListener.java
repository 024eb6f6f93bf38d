package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.NetworkTools;

/**
 * With a network connection, opens KcLoginActivity; without one, shows the no-network message as a
 * short toast and starts nothing. Unlike the asset pages, this entry will not open while offline.
 */
class SettingLoginListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingLoginListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			Intent localIntent = new Intent();
			localIntent.setClass(this.activity.context, KcLoginActivity.class);
			this.activity.startActivity(localIntent);			
		} else {
			this.activity.helper.show(this.activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
