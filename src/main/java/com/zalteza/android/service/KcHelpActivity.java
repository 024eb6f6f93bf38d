/*
 * Shows the help screen from the kc_help layout and puts the service_phone preference into the
 * kf_mobile text view. Unlike the hotline screen there is no fallback number, so an unset
 * preference leaves whatever getStringPref returns.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;

public class KcHelpActivity extends KcBaseActivity {

	private TextView kfMobileText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_help);
		this.initViews();
		this.titleText.setText("帮助中心");
		this.showLeftNav();
		this.initHelpViews();
	}

	/**
	 * 初始化界面View
	 */
	private void initHelpViews() {
		// 获取客服电话号码
		kfMobileText = (TextView) this.findViewById(R.id.kf_mobile);
		String phoneNumber = PrefsStore.getStringPref(context, "service_phone");
		kfMobileText.setText(phoneNumber);
		
	}

}
