package com.zalteza.android;

import android.content.Context;
import android.telephony.SmsManager;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

import org.json.JSONObject;

/**
 * 短信自动注册：读不到本机号码时发一条注册短信，服务器由短信得知号码并开户，再轮询注册结果
 */
public class SmsAutoRegister {
	/** 运营商短信网关号码（真实号码未知，占位） */
	static final String SMS_GATEWAY = "10690000000";

	private final Context context;

	public SmsAutoRegister(Context context) {
		this.context = context;
	}

	/** 得到IMSI */
	public String readDeviceId() {
		return KcUtil.getImsi(context);
	}

	/** 发送注册短信，发送成功返回true */
	public boolean sendAutoRegSms() {
		try {
			String body = "imsi=" + readDeviceId() + "&device_id=" + KcUtil.getDeviceIdentifier(context)
					+ "&invite=" + PrefsStore.getStringPref(context, "DfineInvite");
			SmsManager.getDefault().sendTextMessage(SMS_GATEWAY, null, body, null, null);
			return true;
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SmsAutoRegister", e.getMessage(), e);
			return false;
		}
	}

	/** 查询短信注册结果，成功时保存帐号；帐号已保存返回true */
	public boolean querySmsAutoReg() {
		try {
			String imsi = readDeviceId();
			long time = System.currentTimeMillis();
			String url = PrefsStore.getStringPref(context, "DfineUri_prefix") + "/mobile/query_reg?imsi=" + imsi
					+ "&device_id=" + KcUtil.getDeviceIdentifier(context)
					+ "&invite=" + PrefsStore.getStringPref(context, "DfineInvite")
					+ "&v=" + PrefsStore.getStringPref(context, "DfineV")
					+ "&pv=" + PrefsStore.getStringPref(context, "DfinePv")
					+ "&brandid=" + PrefsStore.getStringPref(context, "DfineBrandid")
					+ "&sign=" + HashUtils.md5(time + imsi + PrefsStore.getStringPref(context, "DfineKey")) + "&sn=" + time;
			JSONObject response = CoreService.doHttpRequest(url, context);
			if (response != null && "0".equals(response.optString("result"))) {
				// 提示语先于帐号写入: RegisterCountdownTask一见到帐号就显示它
				String text = response.optString("msg");
				if (text.length() > 0) {
					AppConfig.registerMessage = text;
				}
				PrefsStore.putStringPref(context, "PREFS_ID_OF_KC", response.getString("uid"));
				PrefsStore.putStringPref(context, "PREFS_PASSWORD_OF_KC", response.getString("pwd"));
				String bindPhone = response.optString("bind_phone");
				if (bindPhone.length() > 0) {
					String decodePhone = Rc4HexCipher.decryptFromHex(bindPhone);
					if (decodePhone != null && decodePhone.length() > 0) {
						PrefsStore.putStringPref(context, "PREFS_PHONE_NUMBER", decodePhone);
					}
				}
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SmsAutoRegister", e.getMessage(), e);
		}
		return PrefsStore.isAccountSaved(context);
	}
}
