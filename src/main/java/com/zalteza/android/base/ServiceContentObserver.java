package com.zalteza.android.base;

import android.database.ContentObserver;
import android.os.Handler;

class ServiceContentObserver extends ContentObserver {
	final CoreService service;
	
	ServiceContentObserver(CoreService service, Handler handler) {
		super(handler);
		
		this.service = service;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		Logger.logInfo("CoreService", "ContentObserver onChange");
		service.loadContactsOnce();
	}
}
