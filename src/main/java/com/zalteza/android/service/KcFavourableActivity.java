/*
 * Shows the latest offer text and fetches fresh offers from the background service at most once
 * per day of month. onCreate decides whether to call requestFavourable, which builds a signed
 * request bundle and hands it to startRequest; that method registers a receiver for the same
 * action and starts CoreService. onKcReceive stores any returned offer and pay info, records the
 * day, and posts message 0 so that onHandleMessage redraws through showFavourableInfo; failures
 * post 1 and only close the progress dialog. The cached text is shown immediately either way, so
 * an offline open still displays the last saved offers.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import org.json.JSONObject;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Properties;

public class KcFavourableActivity extends KcBaseActivity {

	private TextView infoText;

	private Button rechargeButton;

	/**
	 * Day of month taken in onCreate; it is written to getFavourableDay only after a successful
	 * reply.
	 */
	private int day;

	private ConnectivityManager connectivityManager;

	private NetworkInfo networkInfo;
	
	/**
	 * Set first in onCreate and used by onDestroy to compute the time spent on this screen in
	 * milliseconds.
	 */
	private Long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1111, startTime/1000);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_favourate);
		this.initViews();
		this.titleText.setText("最新优惠");
		this.showLeftNav();
		// 向后台请求最新优惠
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int oldday = PrefsStore.getIntPref(context, "getFavourableDay");
		// Only the day of month is compared: after a success on the 5th, opening on the 5th of a
		// later month also skips the request. Because the day is stored only on success, a failed
		// fetch is retried on the next open.
		if (day != oldday) {
			requestFavourable();
		}
		// 显示最新优惠
		infoText = (TextView) this.findViewById(R.id.favourableInfoView);

		showFavourableInfo();
	}

	/**
	 * 显示最新优惠信息
	 */
	private void showFavourableInfo() {
		String favourable = KcUtil.getFavourableInfo(context);
		String payInfo = KcUtil.getPayInfo(context);
		// Brackets are stripped before the empty check, so "[]" counts as no offers. Pay info is
		// then tried the same way, and if it is also empty a fixed no-offers message appears. A
		// null value falls to the else branch and is passed on as is.
		if (favourable != null && "".equals(favourable.replace("[", "").replace("]", ""))) {
			if (payInfo != null && "".equals(payInfo.replace("[", "").replace("]", ""))) {
				infoText.setText("暂无优惠活动");
			} else {
				infoText.setText(payInfo);
			}
		} else {
			infoText.setText(favourable);
		}

		// This runs again on every refresh, rebinding the same listener to the same button.
		rechargeButton = (Button) this.findViewById(R.id.back1);
		rechargeButton.setText("我要充值");
		rechargeButton.setOnClickListener(rechargeListener);
	}

	private View.OnClickListener rechargeListener = new RechargeClickListener(this);

	/**
	 * 请求最新优惠
	 */
	public void requestFavourable() {
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network nothing is sent, no progress shows, and only the cached text is
		// displayed.
		if (networkInfo != null && networkInfo.isAvailable()) {
			Bundle bundle = new Bundle();
			bundle.putString("action", "com.kc.logic.sysmsg");
			Properties properties = new Properties();
			try {
				InputStream is = this.getAssets().open("config.properties");
				properties.load(is);
				is.close();
				// The partner comes from the bundled config.properties, with "kc" as the default.
				// If reading fails, wapShowSuffix keeps its earlier value, which also feeds the
				// sign below.
				AppConfig.wapShowSuffix = properties.getProperty("partner", "kc");
			} catch (IOException e) {
				e.printStackTrace();
			}
			bundle.putString("device_id", KcUtil.getDeviceIdentifier(context));
			bundle.putString("brandid", PrefsStore.getStringPref(context,
					"DfineBrandid"));
			bundle.putString("imsi", KcUtil.getImsi(context));
			bundle.putString("kcid", PrefsStore.getStringPref(context,
					"PREFS_ID_OF_KC"));
			bundle.putString("partner", AppConfig.wapShowSuffix);
			bundle.putString("invite_by", PrefsStore.getStringPref(context,
					"DfineInvite"));
			bundle.putString("order_list", URLEncoder.encode(PrefsStore.getStringPref(context,
					"ORDERCARD")));
			// The sign is an MD5 over kcid, partner and a fixed suffix, so it changes whenever the
			// kcid preference or the partner changes.
			bundle.putString("sign", HashUtils.md5(PrefsStore.getStringPref(context,
					"PREFS_ID_OF_KC")
					+ AppConfig.wapShowSuffix + "SIGN_KEY_PLACEHOLDER"));
			// 请求
			startRequest(bundle);
			showProgress("正在加载...");
		}
	}

	/**
	 * 启动请求，则添加接收返回信息的接口调用
	 * 
	 * @param bundle
	 */
	private void startRequest(Bundle bundle) {
		// Dropping the old receiver first keeps only a single receiver registered for this screen.
		unregisterMainReceiver();
		// 注册广播接收机
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.sysmsg");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent service = new Intent(this, CoreService.class);
		service.putExtras(bundle);
		startService(service);
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msg = intent.getStringExtra("msg");
		try {
			JSONObject response = new JSONObject(msg);
			// result arrives as a string; a non-numeric value makes Integer.valueOf throw, which
			// the catch turns into message 1 like any other failure.
			int status_code = Integer.valueOf(response.getString("result"));
			switch (status_code) {
			case 0:

				Object favourable = response.opt("favourable_info");
				// opt returns null for a missing key, so an absent field leaves the stored value
				// untouched instead of clearing it.
				if (favourable != null) {
					KcUtil.clearFavourableInfo(this.context);
					KcUtil.saveFavourableInfo(this.context, favourable.toString());
				}

				Object payInfo = response.opt("pay_info");
				if (payInfo != null) {
					KcUtil.clearPayInfo(this.context);
					KcUtil.savePayInfo(this.context, payInfo.toString());
					// The update broadcast goes out only when pay info was present in the reply.
					Intent i = new Intent("com.zalteza.android.payinfoupdate");
					sendBroadcast(i);
				}

				PrefsStore.putIntPref(this.context, "getFavourableDay", day);
				activityHandler.sendEmptyMessage(0);
				break;
			default:
				activityHandler.sendEmptyMessage(1);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			activityHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0:
			dismissProgress();
			showFavourableInfo();
			break;
		case 1:
			dismissProgress();

			break;
		case 2:
			dismissProgress();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Unlike onCreate, which sent seconds since the epoch, this sends the elapsed milliseconds
		// spent on the screen.
		AppConfig.sendTimedEvent(2112, System.currentTimeMillis() - startTime);
	}
}
