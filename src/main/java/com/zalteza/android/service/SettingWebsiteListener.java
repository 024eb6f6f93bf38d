package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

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
			String str1 = PrefsStore.getStringPref(this.activity.context, "PREFS_ID_OF_KC");
			String str2 = HashUtils.md5(PrefsStore.getStringPref(this.activity.context, "PREFS_PASSWORD_OF_KC"));
			String str3 = Base64Util.encode("index.php");
			String str4 = "https://wap.vendor.example/autoLogin.php?kcId=" + str1 + "&pass=" + str2 + "&targetUrl=" + str3
					+ "&key=" + HashUtils.md5(str1 + str2 + str3) + "&encode=64&partner=" + AppConfig.wapShowSuffix;
			// the full URL carries login credentials, so only the target is logged
			Logger.logInfo(this.activity.tag, "urlTo=" + str3);
			localIntent.putExtra("flag", "false");
			localIntent.putExtra("url", str4);
			localIntent.putExtra("title", this.activity.getResources().getString(R.string.app_name) + "官网");
			localIntent.setClass(this.activity.context, KcHtmlActivity.class);
			this.activity.startActivity(localIntent);		
		} else {
			activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg), 0);
		}
	}
}
