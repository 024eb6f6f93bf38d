package com.zalteza.android.base;

import android.content.Context;
import android.os.Build;

/**
 * 加载系统通话记录的线程
 *
 */
final class CallLogLoadThread extends Thread {
	final Context context;
	
	CallLogLoadThread(Context context) {
		this.context = context;
	}
	
	@Override
	public void run(){
		String phoneBrand = Build.MODEL;
		CoreService.syncCallLog(context);
		
		if (phoneBrand.startsWith("meizu") || phoneBrand.startsWith("M9") || phoneBrand.startsWith("MX")) {
			if (CoreService.callLogs.size() > 0) {
				PrefsStore.putBooleanPref(context, "LoadedSysCallLog", true);
			}
		} else {
			PrefsStore.putBooleanPref(context, "LoadedSysCallLog", true);
		}
		
		//加载完系统通话记录后刷新通讯录
		CoreService.refreshContacts(context);
	}
}
