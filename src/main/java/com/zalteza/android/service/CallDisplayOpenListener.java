/*
 * Starts the open action of the call-display screen. With a network connection, it records
 * OPERATE_OPEN as the activity's operation and opens a choice dialog. The dialog's confirm button
 * is an OperationConfirmListener tagged "open", and its other button only dismisses. Without a
 * connection, it shows the no-network message as a short toast and changes nothing.
 */
package com.zalteza.android.service;

import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;

class CallDisplayOpenListener implements View.OnClickListener {
	final KcCallDisplayActivity activity;

	CallDisplayOpenListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Logger.logInfo("KcCallDisplayActivity", "显示是否开通去显...");
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			this.activity.operation = KcCallDisplayActivity.OperateType.OPERATE_OPEN;
			this.activity.showChoiceDialog(R.string.open_calldisplay_confirm, R.string.open_calldisplay_confirm_info, this.activity.new OperationConfirmListener("open"),
					new CallDisplayOpenDialogListener(this));
		} else {
			this.activity.helper.show(this.activity.getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
