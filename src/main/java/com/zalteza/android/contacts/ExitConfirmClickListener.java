/*
 * When the user confirms exit, broadcasts two close actions for other screens, restarts the
 * CountAction service, and finishes the collection activity, in that order.
 */
package com.zalteza.android.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.CountAction;

class ExitConfirmClickListener implements DialogInterface.OnClickListener{
	final KcContactsCollectionActivity activity;

	ExitConfirmClickListener(KcContactsCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//发送广播，关闭主界面
		Intent closeMainIntent = new Intent("com.close.register_activity_new_main");
		activity.sendBroadcast(closeMainIntent);
		//发送广播，关闭注册界面
		Intent closeRegisterIntent = new Intent("com.close.register_activity_new_regiser");
		activity.sendBroadcast(closeRegisterIntent);
		//停止服务后再重新启动
		Intent stopIntent = new Intent(activity, CountAction.class);
		// Stops the service and then starts it again further down, so it comes back as a fresh
		// instance.
		activity.stopService(stopIntent);
		try {
			// Blocks the UI thread for 100 ms between stop and start; if interrupted, the trace is
			// printed and the restart still happens.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent startIntent = new Intent(activity, CountAction.class);
		activity.startService(startIntent);
		// Runs last, after both broadcasts and the service restart.
		activity.finish();
	}
	
}
