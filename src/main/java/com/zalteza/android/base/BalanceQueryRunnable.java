package com.zalteza.android.base;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.data2.StringFieldReader;

final class BalanceQueryRunnable implements Runnable {
	final Context context;
	
	BalanceQueryRunnable(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		JSONObject response = CoreService.searchBalance(PrefsStore.getStringPref(context, "PREFS_ID_OF_KC"), 
				HashUtils.md5(PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC")), 
				NetworkTools.isWifiConnected(context),context);
		String result = "-999";
		if(response != null){
			result = StringFieldReader.readField(response, "result");
		}
		Logger.logInfo("CoreService", result);
		if(result.equals("0")){
			//查询成功
			String basicBalance = StringFieldReader.readField(response, "basicbalance");
			String balance = StringFieldReader.readField(response, "balance");
			String vipvalidtime = StringFieldReader.readField(response, "vip_validtime");
			StringFieldReader.readField(response, "giftbalance");
			String calltime = StringFieldReader.readField(response, "calltime");
			String balance_info = StringFieldReader.readField(response, "balance_info");
			
			PrefsStore.putStringPref(context, "balance_calltime", balance_info);
			PrefsStore.putStringPref(context, "total_balance", balance);
			try{
				double amount = Double.parseDouble(basicBalance);
				PrefsStore.putStringPref(context, "BASICBALANCE", amount/100 + "");
			}catch(Exception e){
				Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
				if(basicBalance.length() >= 2){
				String temp = basicBalance.substring(0,basicBalance.length()-2) +"."+ basicBalance.substring(basicBalance.length()-2);
				PrefsStore.putStringPref(context, "BASICBALANCE", temp);
				}
			}
			PrefsStore.putStringPref(context, "call_time", calltime);
			
			if(vipvalidtime != null && !"".equals(vipvalidtime)){
				if (PrefsStore.containsDigitTwo(vipvalidtime)) {
					PrefsStore.putStringPref(context, "VipValidtime", vipvalidtime);
				}else {
					PrefsStore.putStringPref(context, "VipValidtime", "");
				}
			}
			
			Intent intent = new Intent(PrefsStore.getStringPref(context, "DfineACTION_RECHARGE_INFO"));
			context.sendBroadcast(intent);
		}
	}
}
