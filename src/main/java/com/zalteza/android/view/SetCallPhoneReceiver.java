/*
 * Puts the callNumber extra into the dial field, shows the dial pad and places the cursor after
 * the last character; setting the text runs the search watcher, so matches are filtered at once.
 */
package com.zalteza.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class SetCallPhoneReceiver extends BroadcastReceiver {

	final KcDialActivity activity;

	SetCallPhoneReceiver(KcDialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		KcDialActivity.dialPad.setVisibility(View.VISIBLE);
		String phoneNumber = intent.getStringExtra("callNumber");
		activity.phoneNumberEdit.setText(phoneNumber);
		activity.phoneNumberEdit.requestFocus();
		activity.phoneNumberEdit.setSelection(phoneNumber.length());
	}
}
