/*
 * Queries the account balance through CoreService and shows the result. onCreate binds the views
 * and calls queryBalance, which builds a request bundle with hashed credentials and hands it to
 * sendBalanceRequest. sendBalanceRequest registers a receiver for the same action string and
 * starts the service. The service's reply arrives in onKcReceive, which parses the JSON, writes
 * the balances to preferences, packs the display values into a Message and posts it to
 * activityHandler. onHandleMessage then fills the views on success (what 0), or clears them and
 * shows a toast on failure (what 1).
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalteza.android.ui.CustomTextView;
import com.zalteza.android.data2.HashUtils;

/**
 * 查询余额界面
 */
public class KcSearchBalanceActivity extends KcBaseActivity {

	private Button rechargeButton, checkListButton;
	private LinearLayout bytc1Layout, bytc2Layout, bytc1LineLayout,
			bytcLine2Layout,favouriteInfoLayout;
	private TextView accountText, balanceText, balanceInfoText, validityText,
			vipValidityText, bytc1InfoText, bytc2InfoText;
	private CustomTextView favouriteInfoView;
	Context activityContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_check_money);

		// initViews runs before the title and left navigation are set. bindViews runs before
		// queryBalance, so every view is already bound when a reply is handled.
		initViews();
		titleText.setText("查询余额");
		showLeftNav();
		bindViews();
		queryBalance();
	}

	private void bindViews() {
		balanceText = (TextView) findViewById(R.id.balance);
		balanceInfoText = (TextView) findViewById(R.id.balanceinfo);
		validityText = (TextView) findViewById(R.id.validity);
		accountText = (TextView) findViewById(R.id.account);
		vipValidityText = (TextView) findViewById(R.id.vip_validity);

		bytc1Layout = (LinearLayout) findViewById(R.id.bytc01);
		bytc1InfoText = (TextView) findViewById(R.id.bytc_info01);
		bytc1LineLayout = (LinearLayout) findViewById(R.id.bytc_line01);

		bytc2Layout = (LinearLayout) findViewById(R.id.bytc02);
		bytc2InfoText = (TextView) findViewById(R.id.bytc_info02);
		bytcLine2Layout = (LinearLayout) findViewById(R.id.bytc_line02);

		rechargeButton = (Button) findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(rechargeListener);

		checkListButton = (Button) findViewById(R.id.check_list);
		checkListButton.setOnClickListener(checkListListener);
		
		favouriteInfoView = (CustomTextView) findViewById(R.id.favourate_info);
		favouriteInfoLayout = (LinearLayout) findViewById(R.id.favourate_info_layout);
		// The promotional text comes from KcUtil.getPayInfo. An empty string hides the whole
		// block; any other text is shown.
		String favouriteInfo = KcUtil.getPayInfo(context);
		if ("".equals(favouriteInfo)) {
			this.favouriteInfoView.setContent("");
			this.favouriteInfoLayout.setVisibility(View.GONE);
		}else{
			this.favouriteInfoView.setContent(favouriteInfo);
			this.favouriteInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	private void queryBalance() {
		// The progress dialog stays up until onHandleMessage dismisses it in either result branch.
		showProgress("正在查询中，请稍候...");
		Logger.writeToFile("begin search balance");
		// 获得发送包，重要！
		Bundle data = new Bundle();
		// 功能代号，重要！跟BroadcastReceiver中的Action名称一致
		data.putString("action", "com.kc.logic.search_balance");
		// 根据不同的功能，填充不同的字段
		String userId = PrefsStore.getStringPref(context,
				"PREFS_ID_OF_KC");
		// The password and the sign are both MD5 digests. The sign is computed over the user id
		// followed by a fixed suffix, so it changes whenever the stored id changes.
		String userPwd = HashUtils.md5(PrefsStore.getStringPref(context,
				"PREFS_PASSWORD_OF_KC"));
		String sign = HashUtils.md5(userId + "SIGN_KEY_PLACEHOLDER");

		data.putString("kcid", userId);
		data.putString("pwd", userPwd);
		data.putString("sign", sign);

		sendBalanceRequest(data);
		Logger.writeToFile("end search balance");
	}

	/**
	 * Listener fields are initialised during construction, before onCreate runs, so they are
	 * non-null when bindViews attaches them.
	 */
	private View.OnClickListener checkListListener = new SearchBalanceCheckListListener(
			KcSearchBalanceActivity.this);

	private View.OnClickListener rechargeListener = new SearchBalanceRechargeListener(
			KcSearchBalanceActivity.this);
	/**
	 * Holds the request start time in milliseconds. onKcReceive subtracts it from the arrival time
	 * to report the round-trip duration.
	 */
	Long startTime;

	public void sendBalanceRequest(Bundle data) {
		// 先注销旧BroadcastReceiver
		unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		// 与data中的Action对应
		filter.addAction("com.kc.logic.search_balance");
		// The shared receiver field is replaced only after the old receiver is unregistered. This
		// keeps a single receiver registered, so repeated queries do not deliver duplicate
		// replies.
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// 发送包，启动数据交换
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(data);
		startService(intent);
		startTime = System.currentTimeMillis();
		// This timed event reports the start time in seconds, while the event sent on reply
		// reports elapsed milliseconds.
		AppConfig.sendTimedEvent(1071, startTime / 1000);
	}

	/**
	 * 收到广播后解析结果，并分发到activityHandler中
	 * 
	 * context是应用程序上下文引用
	 * 
	 * intent是系统分发的广播
	 */
	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msg = intent.getStringExtra("msg");
		Logger.logInfo("KcSearchBalanceActivity", msg);
		Message message = activityHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			AppConfig.sendTimedEvent(2072, System.currentTimeMillis()
					- startTime);
			// Any exception in this block jumps to the catch, which turns it into a what 1 failure
			// with the generic busy message. Causes include an unparseable msg, a missing required
			// key and a value of the wrong type.
			JSONObject dataObject = new JSONObject(msg);
			String result = dataObject.getString("result");
			Logger.logInfo("KcSearchBalanceActivity", result);
			if (result.equals("0")) { // success
				String basicBalance = dataObject.getString("basicbalance");
				// 基本账户余额转换
				try {
					// Amounts arrive in cents: "1234" parses to 1234.0 and becomes "12.34", and
					// "100" becomes "1.0". If parsing fails, the fallback inserts a dot before the
					// last two characters, so "ab12cd" gives "ab12.cd". A string shorter than two
					// characters makes substring throw, and the raw value is kept.
					double dBasicBalance = Double
							.parseDouble(basicBalance);
					basicBalance = String.valueOf(dBasicBalance / 100);
				} catch (Exception e) {
					try {
						basicBalance = basicBalance.substring(0, basicBalance
								.length() - 2)
								+ "."
								+ basicBalance.substring(basicBalance.length() - 2);
					} catch (Exception e2) {
					}
				}
				bundle.putString("basicbalance", basicBalance);
				String balance = dataObject.getString("balance");
				bundle.putString("balance", balance);
				String validDate = dataObject.getString("valid_date");
				bundle.putString("valid_date", validDate);
				String vipValidTime = dataObject.getString("vip_validtime");
				String giftBalance = dataObject.getString("giftbalance");
				// 赠送余额转换
				try {
					// Uses the same cent conversion and fallback as the basic balance.
					double dGiftBalance = Double
							.parseDouble(giftBalance);
					giftBalance = String.valueOf(dGiftBalance / 100);
				} catch (Exception e) {
					try {
						giftBalance = giftBalance.substring(0, giftBalance
								.length() - 2)
								+ "."
								+ giftBalance.substring(giftBalance.length() - 2);
					} catch (Exception e2) {
					}
				}
				bundle.putString("giftbalance", giftBalance);

				String calltime = dataObject.getString("calltime");
				bundle.putString("callTime", calltime);
				String balanceInfo = "";
				// balance_info is optional. A missing key leaves it as the empty string instead of
				// failing the whole reply.
				try {
					balanceInfo = dataObject.getString("balance_info");
				} catch (Exception e) {
				}

				bundle.putString("balance_info", balanceInfo);
				// 将返回的数据写入到preferences中 
				PrefsStore.putStringPref(this.context, "total_balance",balance);
				PrefsStore.putStringPref(this.context, "BASICBALANCE",basicBalance);
				PrefsStore.putStringPref(this.context, "GIFTBALANCE", giftBalance);
				PrefsStore.putStringPref(this.context, "call_time",calltime);
				// An empty vip_validtime leaves the stored VipValidtime untouched. Otherwise the
				// value is stored only when PrefsStore.containsDigitTwo accepts it, and the stored
				// value is cleared when it does not.
				if(vipValidTime != null && !"".equals(vipValidTime)){
					if (PrefsStore.containsDigitTwo(vipValidTime)) {
						PrefsStore.putStringPref(this.context, "VipValidtime",vipValidTime);
					}else{ 
						PrefsStore.putStringPref(this.context, "VipValidtime","");
					}
				}
				//记录是否返回下次通话时长
				PrefsStore.putStringPref(this.context, "balance_calltime",balanceInfo);

				// Each package is stored under keys suffixed with its index, such as packagename0
				// and eff_time0. The loop's final index becomes packageNumber, so a null entry
				// stops the count at its own position.
				JSONArray packageList = dataObject.getJSONArray("packagelist");
				int i = 0;
				for (i = 0; i < packageList.length(); i++) {
					// 获取包
					Object aPackage = packageList.get(i);
					if(aPackage==null){
						// 没有包
						break;
					}
					JSONObject packageObject = (JSONObject) aPackage;
					String packagename = packageObject.getString("packagename");
					Logger.logInfo("KcSearchBalanceActivity", "packagename = " + packagename);
					if(!packagename.equals("")){
						// The substring 回拨 is removed from every non-empty package name before
						// display.
						packagename = packagename.replace("回拨", "");
					}
					bundle.putString("packagename" + i, packagename);
					String effTime = packageObject.getString("eff_time");
					Logger.logInfo("KcSearchBalanceActivity", "eff_time = " + effTime);
					bundle.putString("eff_time" + i, effTime);
					String expTime = packageObject.getString("exp_time");
					Logger.logInfo("KcSearchBalanceActivity", "exp_time = " + expTime);
					bundle.putString("exp_time" + i, expTime);
				}
				
				// The rechargeinfo broadcast carries no extras and is sent only after the
				// preferences above are written.
				Intent broadcastIntent = new Intent("com.zalteza.android.rechargeinfo");
				sendBroadcast(broadcastIntent);
				bundle.putInt("packageNumber", i);
				message.what = 0;
			} else { // failed
				String reason = dataObject.getString("reason");
				bundle.putString("msg", reason);
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败
			bundle.putString("msg", "服务器繁忙，请稍后再试！");
			message.what = 1;
		}
		// 分发消息到activityHandler
		message.setData(bundle);
		activityHandler.sendMessage(message);
	}

	@Override
	protected void onHandleMessage(Message message) {
		// Any exception while the views are being filled is printed and swallowed, and views
		// already set keep their new text.
		try {
			super.onHandleMessage(message);
			// onKcReceive sets only what 0 and 1; any other value is ignored.
			switch (message.what) {
			case 0: {
				dismissProgress();
				// The account shown is read back from preferences, not from the reply.
				accountText.setText(PrefsStore.getStringPref(this.context, "PREFS_ID_OF_KC"));
				balanceText.setText(message.getData().getString("balance")
						+ "元");
				String balanceInfo = "基本账户余额:";
				// The base amount goes through Double.parseDouble a second time, so "12.34" prints
				// as 12.34. The gift amount is shown as the string it was stored as.
				balanceInfo += Double.parseDouble(message.getData().getString("basicbalance"));
				balanceInfo += "元，赠送账户余额:";
				balanceInfo += message.getData().getString("giftbalance")
						+ "元。";
				balanceInfoText.setText(balanceInfo);
				validityText.setText(message.getData()
						.getString("valid_date"));
				String vipValidTime = PrefsStore.getStringPref(this.context, "VipValidtime");
				// An empty stored VipValidtime, including one cleared in onKcReceive, shows the
				// not-yet-activated text.
				if(vipValidTime.length() == 0){
					vipValidityText.setText("尚未开通");
				}else{
					vipValidityText.setText(vipValidTime);
				}
				int packageNumber = message.getData().getInt("packageNumber");
				// Only the first two packages have layouts, and indexes from 2 upward pass through
				// without effect. The package rows are only ever made visible here; nothing hides
				// them again.
				for (int i = 0; i < packageNumber; i++) {
					if(i==0){
						bytc1Layout.setVisibility(View.VISIBLE);
						String pkg1Info = "";
						pkg1Info +=message.getData().getString("packagename" + i);
						pkg1Info += "\n开始时间:";
						pkg1Info +=message.getData().getString("eff_time" + i);
						pkg1Info +="\n到期时间:";
						pkg1Info +=message.getData().getString("exp_time" + i);
						bytc1InfoText.setText(pkg1Info);
						bytc1LineLayout.setVisibility(View.VISIBLE);
					}else if (i==1){
						bytc2Layout.setVisibility(View.VISIBLE);
						String pkg2Info = "";
						pkg2Info +=message.getData().getString("packagename" + i);
						pkg2Info += "\n开始时间:";
						pkg2Info += message.getData().getString("eff_time" + i);
						pkg2Info +="\n到期时间:";
						pkg2Info += message.getData().getString("exp_time" + i);
						bytc2InfoText.setText(pkg2Info);
						bytcLine2Layout.setVisibility(View.VISIBLE);
					}
				}
			}
				break;
			case 1: {
				dismissProgress();
				clearBalanceViews();
				String msg = message.getData().getString("msg");
				helper.show(msg, Toast.LENGTH_SHORT);
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the text views after a failed query. The visibility of the package rows is left as it
	 * was.
	 */
	private void clearBalanceViews() {
		balanceText.setText("");
		validityText.setText("");
		accountText.setText("");
		vipValidityText.setText("");
		bytc1InfoText.setText("");
		bytc2InfoText.setText("");
	}

}
