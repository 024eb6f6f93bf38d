package com.zalteza.android.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.Logger;

class SmsStatusReceiver extends BroadcastReceiver{
	final RecommendMain main;
	
	SmsStatusReceiver(RecommendMain main){
		this.main = main;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
			String phoneNumber = intent.getStringExtra("phone");
			switch (getResultCode()) {
			case Activity.RESULT_OK: {
				main.sentCount++;
				Logger.logInfo("smsDebug", "发送成功的个数："+main.sentCount+"发送失败的号码："+phoneNumber);
				break;
			}
			default:
				main.failedCount++;
				Logger.logInfo("smsDebug", "发送失败的个数："+main.failedCount+"发送失败的号码："+phoneNumber);
				break;
			}
	}
}
