package com.zalteza.android.data2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

/**
 * 监听收件箱：收到服务器发来的注册短信（"uid=<帐号>&pwd=<密码>"）时保存帐号，并向handler发送11停止监听
 */
public class SmsObserver extends ContentObserver {
	private static SmsObserver instance;

	private Context context;
	private Handler handler;

	private SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public static synchronized SmsObserver getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new SmsObserver(context, handler);
		}
		instance.context = context.getApplicationContext();
		instance.handler = handler;
		return instance;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String uid = null, pwd = null;
			for (String pair : cursor.getString(0).trim().split("&")) {
				int at = pair.indexOf('=');
				if (at <= 0) continue;
				String key = pair.substring(0, at).trim();
				if (key.equals("uid")) uid = pair.substring(at + 1).trim();
				if (key.equals("pwd")) pwd = pair.substring(at + 1).trim();
			}
			if (uid != null && pwd != null) {
				PrefsStore.putStringPref(context, "PREFS_ID_OF_KC", uid);
				PrefsStore.putStringPref(context, "PREFS_PASSWORD_OF_KC", pwd);
				if (handler != null) handler.sendEmptyMessage(11);
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SmsObserver", e.getMessage(), e);
		} finally {
			if (cursor != null) cursor.close();
		}
	}
}
