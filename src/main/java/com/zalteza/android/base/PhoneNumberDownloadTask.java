package com.zalteza.android.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class PhoneNumberDownloadTask implements Runnable {
	final Context context;

	PhoneNumberDownloadTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// The number data is downloaded only when this file is missing. The refreshes below run in
		// either case.
		String numberDataPath = Environment.getExternalStorageDirectory().getPath() + "/sql/download/"
				+ "PhoneNumberQuery.dat";
		if (!new File(numberDataPath).exists()) {
			boolean wifi = NetworkTools.isWifiConnected(context);
			CoreService.downloadPhoneNumberData(PrefsStore.getStringPref(context, "DfinePhoneNumberUrl"), wifi,
					context);
		}
		CoreService.refreshCallLogNumbers(context);
		CoreService.updateLocalNames(context);
	}
}
