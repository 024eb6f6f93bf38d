package com.zalteza.android.base;

import android.net.ConnectivityManager;

class PushRequestRunnable implements Runnable {
	final CoreService service;
	
	PushRequestRunnable(CoreService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		Logger.logDebug("CoreService", "requestPush run---begin");
		service.connectivityManager = (ConnectivityManager) service.getSystemService(CoreService.CONNECTIVITY_SERVICE);
		service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
		if (service.networkInfo != null && service.networkInfo.isAvailable()) {
			Logger.logDebug("CoreService", "requestPush isAvailable true--begin");
			service.requestPushInfo();
			Logger.logDebug("CoreService", "requestPush isAvailable true--end");
		} else {
			Logger.logDebug("CoreService", "requestPush Thread.sleep--begin");
			try{
				Thread.sleep(30*1000);
			}catch(InterruptedException e){
				Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
				e.printStackTrace();
			}
			Logger.logDebug("CoreService", "requestPush Thread.sleep--end");
			Logger.logDebug("CoreService", "requestPush requestPushInfo--begin");
			service.connectivityManager = (ConnectivityManager) service.getSystemService(CoreService.CONNECTIVITY_SERVICE);
			service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
			if(service.networkInfo != null && service.networkInfo.isAvailable()){
				service.requestPushInfo();
				Logger.logDebug("CoreService", "requestPush requestPushInfo--end");
			} else {
				Logger.logDebug("CoreService", "The network is invalid!");
			}
		}
		Logger.logDebug("CoreService", "requestPush run---end");
	}
	
}
