package com.zalteza.android.base;

import android.content.Context;
import android.net.Uri;

final class SavedCallLogLoadThread extends Thread {
	final Context context;

	SavedCallLogLoadThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Logger.logInfo("CoreService", "KcCallLogManagement.callLogs.size()=" + CoreService.callLogs.size()
				+ "KcCallLogManagement.callLogViewList.size()=" + CoreService.sortedCallLogs.size());
		// The database is read only when both lists are empty. refreshContacts runs every time.
		if ((CoreService.callLogs.size() == 0) && (CoreService.sortedCallLogs.size() == 0)) {
			Uri callHistory = Uri.parse("content://"
					+ PrefsStore.getStringPref(context, "DfineProjectAUTHORITY") + "/phonecallhistory");
			CoreService.loadCallLogFromDb(context, callHistory);
		}
		CoreService.refreshContacts(context);
	}
}
