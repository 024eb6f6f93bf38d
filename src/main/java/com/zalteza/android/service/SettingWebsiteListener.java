/*
 * With a network connection, builds an auto-login web address from the stored account id and the
 * MD5 of the stored password. It opens that address in KcHtmlActivity, titled with the app name
 * followed by a fixed suffix. Offline, it shows a short no-network toast instead.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.base.NetworkTools;

import lib.codec.base64.Base64Util;

class SettingWebsiteListener implements View.OnClickListener {
	final KcSettingActivity activity;

	SettingWebsiteListener(KcSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (NetworkTools.isNetworkConnected(this.activity.context)) {
			Intent localIntent = new Intent();
			String kcId = PrefsStore.getStringPref(this.activity.context, "PREFS_ID_OF_KC");
			String pwdMd5 = HashUtils.md5(PrefsStore.getStringPref(this.activity.context, "PREFS_PASSWORD_OF_KC"));
			// The target page name is Base64-encoded, as the encode=64 parameter in the query
			// declares.
			String target = Base64Util.encode("index.php");
			// The key is the MD5 of id, password hash and encoded target joined in that order, so
			// changing any of the three or their order changes the key. The partner parameter
			// comes from AppConfig.wapShowSuffix.
			String url = "https://wap.vendor.example/autoLogin.php?kcId=" + kcId + "&pass=" + pwdMd5 + "&targetUrl=" + target
					+ "&key=" + HashUtils.md5(kcId + pwdMd5 + target) + "&encode=64&partner=" + AppConfig.wapShowSuffix;
			// the full URL carries login credentials, so only the target is logged
			Logger.logInfo(this.activity.tag, "urlTo=" + target);
			localIntent.putExtra("flag", "false");
			localIntent.putExtra("url", url);
			localIntent.putExtra("title", this.activity.getResources().getString(R.string.app_name) + "官网");
			localIntent.setClass(this.activity.context, KcHtmlActivity.class);
			this.activity.startActivity(localIntent);		
		} else {
			activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
