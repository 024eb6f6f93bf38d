package com.zalteza.android.base;

import android.content.Intent;

import org.json.JSONObject;

class RegisterResultThread extends Thread {
	final CoreService service;
	final String action;
	
	RegisterResultThread(CoreService service, String action) {
		this.service = service;
		this.action = action;
	}
	
	@Override
	public void run() {
		try {
			int result = service.autoCmwapRegister();
			String reason;
			switch(result){
				case -4: reason = "注册失败(-4)"; break;
				case -5: reason = "注册失败，该手机不支持自动注册"; break;
				case -2: reason = "注册失败(-2)"; break;
				case -3: reason = "注册失败(-3)"; break;
				case -1: reason = "注册失败，非手机网络联网"; break;
				case 0:  reason = "注册成功"; break;
				case -99: reason = "注册失败，未知错误"; break;
				case 1:  reason = ""; break;
				case -6:
					//未知网络状态
					reason = "注册失败，未知网络状态";
					break;
				default: reason = "注册失败(" + result + ")";
			}
			Logger.logInfo("CoreService", "result=" + result + ",reason=" + reason);
			JSONObject rs = new JSONObject();
			rs.put("result", result);
			rs.put("reason", reason);
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("msg", rs.toString());
			service.sendBroadcast(intent);
		} catch(Exception e){
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}
	}
}
