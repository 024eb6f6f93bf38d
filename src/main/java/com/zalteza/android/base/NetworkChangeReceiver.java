package com.zalteza.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class NetworkChangeReceiver extends BroadcastReceiver {
	final CoreService service;
	
	NetworkChangeReceiver(CoreService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent){	
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			Logger.logDebug("CoreService", "网络状态已经改变");
			service.connectivityManager = (ConnectivityManager)service.getSystemService(CoreService.CONNECTIVITY_SERVICE);
			service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
			if(service.networkInfo == null || !service.networkInfo.isAvailable()){
				Logger.logDebug("CoreService", "没有可用网络");
			}
		}
		
		if(PrefsStore.isAccountSaved(service.appContext)){
			service.connectivityManager = (ConnectivityManager)service.getSystemService(CoreService.CONNECTIVITY_SERVICE);
			service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
			if(service.networkInfo != null && service.networkInfo.isAvailable()){
				CoreService.loadContacts(service.appContext, 0);
				String incallLoad = ""+intent.getBooleanExtra("incallLoad", false);
				Logger.logInfo("CoreService", "incallload=" + incallLoad);
				CoreService.loadCallLog(service.appContext);
			}
			if (!PrefsStore.registerMessageAccepted && !intent.getBooleanExtra("isNormalFlow", true) && AppConfig.registerMessage.length() > 0) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(PrefsStore.getStringPref(context, "DfineACTION_SENDSUCCESSREGITMSG"));
				service.sendBroadcast(sendIntent);
			}
			Intent initRegServiceIntent = new Intent(PrefsStore.getStringPref(context, "DfineACTION_INIT_REGSERVICE"));
			initRegServiceIntent.setPackage(context.getPackageName());
			service.stopService(initRegServiceIntent);
			
			// 尚未自动备份过则备份一次通讯录
			String lastBak = PrefsStore.getStringPref(service.appContext, "ContactAutoBakTime");
			if (lastBak == null || lastBak.equals("")) {
				CoreService.startAutoBackup(service.appContext);
			}
			
			CoreService.refreshCallLogNumbers(service.appContext);
		}
		
		CoreService.refreshPhoneState(service.appContext);
		
		// 需要提交安装记录且网络可用时上报
		service.connectivityManager = (ConnectivityManager)service.getSystemService(CoreService.CONNECTIVITY_SERVICE);
		service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
		boolean fSubmitMAC = PrefsStore.getBooleanPref(context, "DfineIsSubmitMAC", false);
		boolean fRecord = PrefsStore.getBooleanPref(service.appContext, "recordinstall", true);
		
		if(fSubmitMAC && fRecord && service.networkInfo != null && service.networkInfo.isAvailable()){
			CoreService.recordInstall(service.appContext);
		}
		
	}
}
