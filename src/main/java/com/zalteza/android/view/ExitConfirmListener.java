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
		Intent intents = new Intent("com.close.register_activity_new_main");
		activity.sendBroadcast(intents);
		Intent intenter = new Intent("com.close.register_activity_new_regiser");
		activity.sendBroadcast(intenter);
		Intent intentm = new Intent(activity, CountAction.class);
		activity.stopService(intentm);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		intentm = new Intent(activity, CountAction.class);
		activity.startService(intentm);
		activity.finish();
	}
}
