/*
 * Settings screen that sends a tap on each row to that row's own listener and closes itself on
 * request. onCreate inflates the layout, binds every row to a listener created at construction,
 * and registers a receiver for the close-setting action. When that broadcast arrives, onKcReceive
 * finishes the activity only if AppConfig.closeSettingRequested is set. onResume refreshes the
 * login row's caption each time the screen comes back into view.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

public class KcSettingActivity extends KcBaseActivity {
	private LinearLayout checkMoneyLayout, checkBillListLayout,
			findPwdLayout,rechargeInfoLayout, websiteLayout, aboutLayout,
			helpLayout, updatePwdLayout, costInfoLayout, autoAnswerLayout,
			registerLayout,loginLayout, bindPhoneLayout, callDispLayout,
			customerServiceLayout,upgradeLayout;

	private TextView accountText;

	String tag = "KcSettingActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_layout_setting);
		
		initViews();
		titleText.setText("设置");
		showLeftNav();
		bindViews();
		registerCloseReceiver();

	}

	public void registerCloseReceiver() {
		// 先注销旧BroadcastReceiver
		unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sangcall.action.closesettingview");
		// setting 关闭
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		// The broadcast alone does not close the screen. The shared
		// AppConfig.closeSettingRequested flag must also be true when the broadcast is received.
		if (AppConfig.closeSettingRequested) {
			finish();
		}
	}
	
	/**
	 * All listeners are created in field initialisers, which run before onCreate, so bindViews
	 * never attaches a null listener. Each listener is given this activity as its host.
	 */
	private View.OnClickListener checkMoneyListener = new SettingCheckMoneyListener(
			KcSettingActivity.this);
	private View.OnClickListener checkBillListListener = new SettingSearchBillListener(
			KcSettingActivity.this);
	private View.OnClickListener findPwdListener = new SettingFindPwdListener(
			KcSettingActivity.this);
	private View.OnClickListener updatePwdListener = new SettingUpdatePwdListener(
			KcSettingActivity.this);
	private View.OnClickListener costInfoListener = new SettingPriceInfoListener(
			KcSettingActivity.this);
	private View.OnClickListener rechargeInfoListener = new SettingRechargeInfoListener(
			KcSettingActivity.this);
	private View.OnClickListener registerListener = new SettingRegisterListener(
			KcSettingActivity.this);
	private View.OnClickListener autoAnswerListener = new SettingAutoAnswerListener(
			KcSettingActivity.this);
	private View.OnClickListener loginListener = new SettingLoginListener(
			KcSettingActivity.this);
	private View.OnClickListener bindPhoneListener = new SettingBindPhoneListener(
			KcSettingActivity.this);
	private View.OnClickListener callDispListener = new CallDisplayClickListener(
			KcSettingActivity.this);
	private View.OnClickListener customerServiceListener = new SettingCustomerServiceListener(
			KcSettingActivity.this);
	private View.OnClickListener upgradeListener = new SettingUpgradeListener(KcSettingActivity.this);
	
	private View.OnClickListener websiteListener = new SettingWebsiteListener(KcSettingActivity.this);
	private View.OnClickListener aboutListener = new SettingAboutListener(KcSettingActivity.this);
	private View.OnClickListener helpListener = new  SettingHelpListener(KcSettingActivity.this);

	private void bindViews() {

		checkMoneyLayout = (LinearLayout) findViewById(R.id.set_check_money_id);
		checkMoneyLayout.setOnClickListener(checkMoneyListener);

		checkBillListLayout = (LinearLayout) findViewById(R.id.set_check_bill_list_id);
		checkBillListLayout.setOnClickListener(checkBillListListener);

		findPwdLayout = (LinearLayout) findViewById(R.id.set_find_pwd_id);
		findPwdLayout.setOnClickListener(findPwdListener);

		updatePwdLayout = (LinearLayout) findViewById(R.id.set_update_pwd_id);
		updatePwdLayout.setOnClickListener(updatePwdListener);
		// The password-change row keeps its listener but is always hidden here.
		updatePwdLayout.setVisibility(View.GONE);

		costInfoLayout = (LinearLayout) findViewById(R.id.set_cost_info_id);
		costInfoLayout.setOnClickListener(costInfoListener);

		rechargeInfoLayout = (LinearLayout) findViewById(R.id.set_recharge_info_id);
		rechargeInfoLayout.setOnClickListener(rechargeInfoListener);

		// 自动接听功能

		autoAnswerLayout = (LinearLayout) findViewById(R.id.set_autoAnswer);
		autoAnswerLayout.setOnClickListener(autoAnswerListener);

		// 账号 注册功能
		registerLayout = (LinearLayout) findViewById(R.id.set_register_id);
		registerLayout.setOnClickListener(registerListener);

		accountText = (TextView) findViewById(R.id.accounttext);
		loginLayout = (LinearLayout) findViewById(R.id.set_login_id);
		loginLayout.setOnClickListener(loginListener);

		// 绑定主叫号码 功能
		bindPhoneLayout = (LinearLayout) findViewById(R.id.set_bind_phone_id);
		bindPhoneLayout.setOnClickListener(bindPhoneListener);
		
		// 来电显示功能
		callDispLayout = (LinearLayout) findViewById(R.id.set_call_disp_id);
		callDispLayout.setOnClickListener(callDispListener);

		customerServiceLayout = (LinearLayout) findViewById(R.id.set_customerservice_id);
		customerServiceLayout.setOnClickListener(customerServiceListener);
		
		//自动更新
		upgradeLayout = (LinearLayout) findViewById(R.id.set_upgrade_id);
		//有升级信息时才显示升级入口
		if (PrefsStore.updateInfo != null && PrefsStore.updateInfo.length() > 5) {
			// The upgrade row becomes visible only when PrefsStore.updateInfo holds more than five
			// characters. Otherwise it keeps the visibility set in the layout, and its listener is
			// attached either way.
			upgradeLayout.setVisibility(View.VISIBLE);
		}
		upgradeLayout.setOnClickListener(upgradeListener);
		
		websiteLayout = (LinearLayout) findViewById(R.id.set_guanwang_id);
		websiteLayout.setOnClickListener(websiteListener);
		
		aboutLayout = (LinearLayout) findViewById(R.id.set_about_id);
		aboutLayout.setOnClickListener(aboutListener);
		
		helpLayout = (LinearLayout) findViewById(R.id.set_help_id);
		// The about and website captions that follow are built from the app_name string resource
		// when the views are bound.
		helpLayout.setOnClickListener(helpListener);
		
		((TextView) findViewById(R.id.sql_about)).setText("关于"
				+ getResources().getString(R.string.app_name));
		((TextView) findViewById(R.id.sql_site)).setText(getResources()
				.getString(R.string.app_name)
				+ "官网");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs every time the screen is shown again, so the caption follows any login or
		// logout made elsewhere. isLoggedIn picks the switch-account text when true and the log-in
		// text otherwise.
		if (isLoggedIn()) {
			accountText.setText("切换帐号");
		} else {
			accountText.setText("登录帐号");
		}
		
	}
}
