package com.zalteza.android.base;

import android.content.Intent;

import org.json.JSONObject;

import java.util.Hashtable;

class RecordInstallRunnable implements Runnable {
	final CoreService service;
	final Hashtable params;
	
	RecordInstallRunnable(CoreService service,Hashtable params) {
		this.service = service;
		this.params = params;
	}
	
	@Override
	public void run() {
		String result = PrefsStore.getStringPref(service.appContext, "DfineDefaultResult");
		try{
			String uri = PrefsStore.getStringPref(service.appContext, "DfineUri_prefix");
			uri = uri + "/mobile/recordinstall?" + CoreService.buildQueryString(params);
			HttpTools request = new HttpTools();
			JSONObject rs = request.fetchJson(uri, NetworkTools.isWifiConnected(service));
			if(rs != null){
				result = rs.toString();
				if(rs.getString("result").equals("0")){
					PrefsStore.putBooleanPref(service.appContext, "recordinstall", false);
				}
			}
		}catch(Exception e){
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
			e.printStackTrace();
		}finally{
			Intent intent = new Intent();
			intent.setAction("com.kc.logic.getrewardsmoney");
			intent.putExtra("msg", result);
			service.sendBroadcast(intent);
		}
	}
	
}
