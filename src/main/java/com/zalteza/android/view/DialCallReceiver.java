/*
 * Handles two broadcasts for the dial screen: a dial request checks the typed number and places a
 * call, and a call-log request asks the screen's handler to rebuild the call log. When dialing,
 * the top fuzzy match in the filtered list is used in place of the raw typed text.
 */
package com.zalteza.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.dialer.CallHelper;

class DialCallReceiver extends BroadcastReceiver {
	final KcDialActivity activity;
	DialCallReceiver(KcDialActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action!= null && action.equals("com.zalteza.android.dial.call")) {
			final String phoneNumber = activity.phoneNumberEdit.getText().toString().trim();
			// Fewer than 3 characters, or any * or #, is rejected, and an empty field is rejected
			// without a message: "12" shows a toast, "" does not.
			if (phoneNumber.length() < 3 || phoneNumber.contains("*") || phoneNumber.contains("#")) {
				if (phoneNumber.length() > 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.invalide_phone), Toast.LENGTH_SHORT).show();
				}
			} else if (phoneNumber.contains("+") && phoneNumber.indexOf("+") > 0) {
			        Toast.makeText(activity, activity.getResources().getString(R.string.invalide_phone), Toast.LENGTH_SHORT).show();
			        return;
			} else {
				boolean isSuccess = false;
				if (KcUtil.isMobileNumber(phoneNumber)) {
					ContactInfo info = null;
					try {
						// When a filtered match is on top, its name, number and local name are
						// dialed in place of the typed text.
						info = (ContactInfo)activity.dialListView.getAdapter().getItem(0);
					} catch (Exception e) {
						// no matching entry; the typed number is dialed below
					}
					/* 有可模糊匹配到的记录*/
					if (info != null) {
						isSuccess = CallHelper.callNumber(info.name, info.phoneNumber, info.localName, activity.context);
					} else {
						isSuccess = CallHelper.callNumber("", phoneNumber, "", activity.context);
					}
				} else {
					activity.contactHelper.show(activity.getResources().getString(R.string.invalide_phone), Toast.LENGTH_SHORT);
				}
				// The field is cleared only after a successful call, so a failed attempt keeps the
				// number for another try.
				if (isSuccess) {
					activity.phoneNumberEdit.setText("");
				}
				
			}
			// Every dial request reaches this line except the misplaced-plus case, which returns
			// early.
			AppConfig.callSource = 1026;
		} else if (action.equals("com.zalteza.android.show.calllog")) {
			// Message 2 makes CallHandler sort the logs and set a new call-log adapter.
			activity.handler.sendEmptyMessage(2);
		}
	}
}
