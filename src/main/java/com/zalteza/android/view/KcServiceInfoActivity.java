/*
 * Shows a summary of stored client settings: version, service phone, channel code, server address
 * prefix, debug flag and package name. It is opened by a keypad code in the dial screen's text
 * watcher.
 */
package com.zalteza.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

public class KcServiceInfoActivity extends Activity {
	TextView infoView;
	Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_services_info);
		infoView = (TextView) findViewById(R.id.servce_info);
		// The text is built once in onCreate, so it shows the settings as they were when the
		// screen opened.
		infoView.setText("当前客户端保存的一些信息:\n" +
				"pv:android" + 
				"\nV:" + AppConfig.clientVersion + 
				"\n客服电话:" + PrefsStore.getStringPref(context, "service_phone") + 
				"\n当前渠道号:" + AppConfig.serviceCode + 
				"\n当前服务器地址:" + PrefsStore.getStringPref(context, "DfineUri_prefix") +
				"\n调试状态:" + Logger.debugEnabled +
				"\n包名:com.hc.sql"
				);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
