/*
 * On click, puts the get_state string into the activity's info text first and then calls
 * queryStatus, in that order.
 */
package com.zalteza.android.service;

import android.view.View;

import com.hc.sql.R;

class CallDisplayRefreshListener implements View.OnClickListener {
	final KcCallDisplayActivity activity;

	CallDisplayRefreshListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.infoText.setText(R.string.get_state);
		this.activity.queryStatus();
	}
}
