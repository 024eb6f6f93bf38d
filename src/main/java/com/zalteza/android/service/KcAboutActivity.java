/*
 * Fills the about screen with a customer service phone number and the client version, after the
 * base setup has built the title bar.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

/**
 * 关于
 */
public class KcAboutActivity extends KcBaseActivity {
	private TextView mobileTextView, versionTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_about);
		
		initViews();
		
		titleText.setText("关于"+this.context.getResources().getString(R.string.app_name));

		showLeftNav();
		
		fillInfo();
	}

	private void fillInfo() {
		mobileTextView = (TextView) this.findViewById(R.id.kf_mobile);
		versionTextView = (TextView) this.findViewById(R.id.version_info_textview);

		String telephone = PrefsStore.getStringPref(this.context,
				"service_phone");
		// A missing or empty saved number falls back to the built-in string resource; the view
		// keeps its layout text only if that resource is empty too.
		if (null == telephone || "".equals(telephone)) {
			telephone = context.getResources().getString(R.string.ap_kf_mobile);
		}
		if (telephone.length() > 0) {
			mobileTextView.setText(telephone);
		}

		// An empty AppConfig.clientVersion leaves the version line as laid out.
		if (AppConfig.clientVersion.length() > 0) {
			versionTextView.setText("版本号：V "+AppConfig.clientVersion);
		}
	}
}
