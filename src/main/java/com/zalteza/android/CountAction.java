/*
 * Runs as a background Service that starts two worker threads when created and offers
 * uploadActionStatistics. That method packs the queued timed events from AppConfig into a signed
 * form post and sends it through postForm. postForm builds a URL-encoded body and makes up to
 * three attempts until it gets HTTP 200, choosing on each attempt whether to go through the system
 * default proxy. It then parses the body, read by readStream, into a JSONObject. Only a server
 * result of 0 clears AppConfig.timedEvents, and every upload ends by stopping the service,
 * whatever the outcome.
 */
package com.zalteza.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.IBinder;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CountAction extends Service {
	/**
	 * Field initializers run when the object is built, so context is the service itself; every
	 * PrefsStore and NetworkTools lookup below goes through it.
	 */
	Context context = CountAction.this ;
	String logTag = "countAction";
	 /**
	 * 上传操作统计数据
	 */
	public boolean uploadActionStatistics() {
		// The whole pending event array goes under the key AList and is sent as one JSON string in
		// the action_list form field.
		JSONObject action_list = new JSONObject();
		
		try {
			action_list.put("AList",AppConfig.timedEvents);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// One timestamp value is used both as a form field and inside the signature, so the two
		// always agree.
		Long timestamp = System.currentTimeMillis();
		Map<String, String> params = new HashMap<String, String>();
		params.put("kcid", PrefsStore.getStringPref(context,
				"PREFS_ID_OF_KC"));// 用户名
		params.put("md5psw", HashUtils.md5(PrefsStore.getStringPref(context,
				"PREFS_PASSWORD_OF_KC")));// md5后的密码
		
		params.put("timestamp", timestamp.toString());
		params.put("pv", "android");
		params.put("v", AppConfig.clientVersion);// 版本号
		params.put("brandid", "kc");// 品牌
		// sign is md5 of the brand, the account id, md5 of the password, the timestamp and a fixed
		// key, concatenated in that order, built from the same values sent in kcid, md5psw,
		// timestamp and brandid.
		params
				.put(
						"sign",
						HashUtils.md5("kc"
								+ PrefsStore.getStringPref(context,
										"PREFS_ID_OF_KC")
         								+ HashUtils.md5(PrefsStore.getStringPref(
												context,
												"PREFS_PASSWORD_OF_KC"))
								+ timestamp + "SIGN_KEY_PLACEHOLDER"));// md5(品牌+用户名+md5密码+时间戳+签名密钥)
		params.put("action_list", action_list.toString());
		String action_statistics_url = PrefsStore.getStringPref(context,
				"DfineUri_prefix")+ "/mobile/action_statistics";

		
		
		JSONObject response;
		

		try {
			// Wi-Fi connectivity selects direct mode, so on Wi-Fi the request skips the proxy;
			// otherwise postForm applies its proxy alternation.
			response = CountAction.postForm(action_statistics_url, params, "utf-8", NetworkTools
					.isWifiConnected(context));
			
			if (response != null) {				
				try {
					// org.json's get throws JSONException when result is absent, so a missing key
					// lands in the catch below and the method returns false.
					Object result = response.get("result");
					if(result==null) return false;
					// The value is turned into a string before parsing, so numeric 0 and string
					// "0" both select case 0; a non-numeric value throws NumberFormatException,
					// which is caught below.
					switch(Integer.parseInt(String.valueOf(result))){
					case 0:
						Logger.logInfo(logTag, "\u4e0a\u4f20\u6210\u529f\uff01");
						// Only a confirmed success replaces the shared event queue with an empty
						// array, so events survive a failed upload.
						AppConfig.timedEvents = new JSONArray() ;
						return true;
					// Codes 1, -1, -2, -3 and -6 only log a message; unknown codes match no case,
					// and all of these end at return false.
					case 1:
						Logger.logInfo(logTag, "\u6570\u636e\u64cd\u4f5c\u5931\u8d25\uff01");
						break;	
					case -1:
						Logger.logInfo(logTag, "\u53c2\u6570\u4e0d\u5b8c\u6574\uff01");
						break;
					case -2:
						Logger.logInfo(logTag, "\u7528\u6237\u8d26\u53f7\u5bc6\u7801\u6709\u8bef\uff01");
						break;
					case -3:
						Logger.logInfo(logTag, "\u4ea7\u54c1\u7c7b\u522b\u6709\u8bef\uff0c\u4e0d\u7b26\u5408\u6807\u51c6\uff01");
						break;
					case -6:
						Logger.logInfo(logTag, "\u7b7e\u540d\u53c2\u6570\u6709\u8bef\uff01");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finally also runs on the return true path, so the service stops after every upload
			// attempt.
			this.stopSelf();
		}		
		return false ;
	}
	
	@Override
	public void onCreate() {
		// Each task gets a new thread, so onCreate returns without waiting for them; a fresh pair
		// starts each time the service is created.
		CountActionRunner countActionRunner = new CountActionRunner(this);
		new Thread(countActionRunner).start();
		BalanceQueryTask balanceQueryTask = new BalanceQueryTask(this);
		new Thread(balanceQueryTask).start();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the service is used by starting it, not by binding.
		return null;
	}
	/**
	 * 指定编码方式发送post请求,params为请求参数,未得到200响应时最多尝试3次.
	 * 
	 * @param encoder   参数编码
	 * @param direct    是否直接发送请求,不经过代理
	 * @return 解析后的响应, 失败时为null
	 */
	public static JSONObject postForm(String url,
			Map<String, String> params, String encoder, boolean direct)
			throws UnsupportedEncodingException {
		// Appends key=value& for each entry, URL-encoding only the value with encoder, then drops
		// the trailing '&'; for {a:1, b:2} the body is a=1&b=2 in HashMap iteration order. With
		// null or empty params the body stays empty.
		StringBuilder sb = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey()).append('=').append(
						URLEncoder.encode(entry.getValue(), encoder))
						.append('&');
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		int responseCode = -1;
		// requestCount is decremented in the finally block, so the loop makes at most three
		// attempts and ends early once a 200 arrives.
		int requestCount = 3;

		String content = null;
		while (responseCode != HttpURLConnection.HTTP_OK && requestCount > 0) {
			try {
				// The body is already URL-encoded ASCII, so the platform default charset used by
				// getBytes does not change it.
				byte[] data = sb.toString().getBytes();
				URL mUrl = new URL(url);

			
				// The default proxy is read again on every attempt; a null host means no proxy, so
				// the attempt goes direct whatever the flags say.
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				java.net.Proxy proxy = null;
				boolean isProxySet = false;
				if (host != null) {
					proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
							host, port));
					isProxySet = true;
				}
				if (direct) {
					urlConnection = (HttpURLConnection) mUrl.openConnection();
				} else {
					// With a proxy and direct false, attempt two (requestCount 2) takes the
					// opposite route to attempts one and three: if proxyOnlyOnSecondTry is true
					// the order is direct, proxy, direct; if false it is proxy, direct, proxy.
					if (isProxySet) {
						// 第二次尝试时与其余尝试相反地决定是否经过代理
						if (AppConfig.proxyOnlyOnSecondTry) {
							if (requestCount == 2) {
								urlConnection = (HttpURLConnection) mUrl.openConnection(proxy);
							} else {
								urlConnection = (HttpURLConnection) mUrl.openConnection();
							}
						} else {
							if (requestCount == 2) {
								urlConnection = (HttpURLConnection) mUrl.openConnection();
							} else {
								urlConnection = (HttpURLConnection) mUrl.openConnection(proxy);
							}
						}
					} else {
						urlConnection = (HttpURLConnection) mUrl.openConnection();
					}
				}

				urlConnection.setRequestMethod("POST");
				// Only the connect timeout is set; reads keep the connection's default.
				urlConnection.setConnectTimeout(10 * 1000);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// Content-Length is the byte length of the body computed before the connection was
				// opened.
				urlConnection.setRequestProperty("Content-Length", String
						.valueOf(data.length));

				OutputStream outStream = urlConnection.getOutputStream();
				outStream.write(data);
				outStream.flush();
				outStream.close();
				// getResponseCode sends the request and waits for the status line; an IOException
				// here or earlier goes to the catch and counts as a failed attempt.
				responseCode = urlConnection.getResponseCode();
				// A second attempt that reaches this line flips the shared static flag, so the
				// next postForm call starts with the opposite route preference; an exception
				// thrown earlier leaves the flag unchanged.
				if (requestCount == 2) {
					AppConfig.proxyOnlyOnSecondTry = !AppConfig.proxyOnlyOnSecondTry;
				}

				// Only a 200 body is read; any other status leaves content null and the loop tries
				// again.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					inputStream = urlConnection.getInputStream();
					content = readStream(inputStream);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				// The stream and the connection are released after every attempt, and the
				// decrement sits here so failed attempts also use up a try.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				requestCount--;
			}
		}

		// Returns null when no attempt got a 200 or when the body is not a JSON object; the parse
		// error is only printed.
		try {
			JSONObject response = null;
			if (content != null) {
				response = new JSONObject(content);
			}
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads one byte at a time into a buffer and decodes everything as UTF-8 at the end, so
	 * multi-byte characters are never split. On a read error it returns an empty string, which
	 * postForm's JSON parse rejects, so postForm returns null.
	 */
	public static String readStream(InputStream inStream) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
		int i = -1;
		String string = "";
		try {
			while ((i = inStream.read()) != -1) {
				bo.write(i);
			}
			string = new String(bo.toByteArray(), "utf-8");
			bo.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logInfo("TAG", "convertStreamToString=" + string);
		return string;
	}

}
