/*
 * Starts the cancel action of the call-display screen. With a network connection, it records
 * OPERATE_CANCEL as the activity's operation and opens a choice dialog. The dialog's confirm
 * button is an OperationConfirmListener tagged "cancel", and its other button only dismisses.
 * Without a connection, it shows the no-network message as a short toast and changes nothing.
 */
package com.zalteza.android.service;

import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;

class CallDisplayCancelListener implements View.OnClickListener {
	final KcCallDisplayActivity activity;

	CallDisplayCancelListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Logger.logInfo("KcCallDisplayActivity", "显示是否不再续费...");
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			this.activity.operation = KcCallDisplayActivity.OperateType.OPERATE_CANCEL;
			this.activity.showChoiceDialog(R.string.cancel_calldisplay_confirm, R.string.cancel_calldisplay_confirm_info, this.activity.new OperationConfirmListener("cancel"),
					new CallDisplayCancelDialogListener(this));
		} else {
			this.activity.helper.show(this.activity.getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
