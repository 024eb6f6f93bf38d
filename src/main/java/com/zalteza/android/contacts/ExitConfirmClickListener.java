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
		Intent notRename1 = new Intent("com.close.register_activity_new_main");
		activity.sendBroadcast(notRename1);
		//发送广播，关闭注册界面
		Intent notRename2 = new Intent("com.close.register_activity_new_regiser");
		activity.sendBroadcast(notRename2);
		//停止服务后再重新启动
		Intent intent2 = new Intent(activity, CountAction.class);
		activity.stopService(intent2);
		try {
			// The 100 ms pause between stop and start runs on the UI thread. If interrupted, it
			// only logs, and the service still starts.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent1 = new Intent(activity, CountAction.class);
		activity.startService(intent1);
		// Finishing the group also ends its embedded activities.
		activity.finish();
	}
	
}
