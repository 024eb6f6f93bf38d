/*
 * Runs when exit is confirmed: it broadcasts two close actions for other screens, stops and then
 * restarts the CountAction service, and finishes the dial activity.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.CountAction;

class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
	final KcDialActivity activity;

	ExitConfirmListener(KcDialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent closeMainIntent = new Intent("com.close.register_activity_new_main");
		activity.sendBroadcast(closeMainIntent);
		Intent closeRegisterIntent = new Intent("com.close.register_activity_new_regiser");
		activity.sendBroadcast(closeRegisterIntent);
		Intent countServiceIntent = new Intent(activity, CountAction.class);
		activity.stopService(countServiceIntent);
		try {
			// Pauses 100 ms between stopping and restarting the service; an interrupt only prints
			// the trace, and the restart still happens.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		countServiceIntent = new Intent(activity, CountAction.class);
		activity.startService(countServiceIntent);
		activity.finish();
	}
}
