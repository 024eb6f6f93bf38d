/*
 * Starts the stop action of the call-display screen. With a network connection, it records
 * OPERATE_STOP as the activity's operation and opens a choice dialog. The dialog's confirm button
 * is an OperationConfirmListener tagged "stop", and its other button only dismisses. Without a
 * connection, it shows the no-network message as a short toast and changes nothing.
 */
package com.zalteza.android.service;

import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;

class CallDisplayStopListener implements View.OnClickListener {
	final KcCallDisplayActivity activity;

	CallDisplayStopListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Logger.logInfo("KcCallDisplayActivity", "显示是否取消去显...");
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			this.activity.operation = KcCallDisplayActivity.OperateType.OPERATE_STOP;
			this.activity.showChoiceDialog(R.string.stop_calldisplay_confirm, R.string.stop_calldisplay_confirm_info, this.activity.new OperationConfirmListener("stop"),
					new CallDisplayStopDialogListener(this));
		} else {
			this.activity.helper.show(this.activity.getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
