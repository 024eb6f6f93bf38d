/*
 * With a network connection, opens KcFindPwdActivity with the extra ungointo_forgetPwd set to 3;
 * without one, shows a short no-network toast instead.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.NetworkTools;

class SettingFindPwdListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingFindPwdListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			Intent localIntent = new Intent();
			localIntent.setClass(this.activity.context, KcFindPwdActivity.class);
			// The value 3 separates this entry from UpdatePwdForgetListener, which passes 4 for
			// the same extra.
			localIntent.putExtra("ungointo_forgetPwd", 3);
			this.activity.startActivity(localIntent);
		} else {
			this.activity.helper.show(this.activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
