package com.zalteza.android.recommend;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

class SmsSendTask implements Runnable{
	final RecommendMain main;
	
	SmsSendTask(RecommendMain main){
		this.main = main;
	}
	@Override
	public void run() {
		String smsHead = main.getString(R.string.friendrecomandSms);
		String body = smsHead+""+PrefsStore.getStringPref(main.context, "PREFS_ID_OF_KC");
		try {
			main.sendSmsMessages(body);
			main.reportBounty();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("", "RecommendMain.java --Exception--"+e.getMessage());
			RecommendMain.activityHandler.sendEmptyMessage(3);
		}
	}

}
