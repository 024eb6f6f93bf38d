package com.zalteza.android.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.provider.ContactsContract;

import org.json.JSONObject;

/** GET请求并解析JSON, 未得到200响应时最多尝试3次 */
public class HttpTools {

	/**
	 * @param direct 是否直接发送请求,不经过代理
	 * @return 解析后的响应, 失败时为null
	 */
	public JSONObject fetchJson(String url, boolean direct) {
		String host = Proxy.getDefaultHost();
		for (int requestCount = 3; requestCount > 0; requestCount--) {
			try {
				// 第二次尝试时与其余尝试相反地决定是否经过代理
				boolean useProxy = !direct && host != null && (AppConfig.proxyOnlyOnSecondTry == (requestCount == 2));
				String content = HttpRequest.read(HttpRequest.open(url, useProxy ? host : null, Proxy.getDefaultPort()));
				if (requestCount == 2) {
					AppConfig.proxyOnlyOnSecondTry = !AppConfig.proxyOnlyOnSecondTry;
				}
				if (content != null) {
					return new JSONObject(content);
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("HttpTools", e.getMessage(), e);
			}
		}
		return null;
	}

	/** 本机通讯录的联系人数 */
	public static int getContactCount(Context context) {
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
