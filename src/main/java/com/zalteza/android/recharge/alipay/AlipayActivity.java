/*
 * Runs a recharge screen that asks a background service for an order and then hands the returned
 * order string to Alipay. A tap handled by ChargeButtonListener calls retryOrder, and
 * sendRechargeRequest builds the request Bundle. startRechargeService registers a broadcast
 * receiver and starts CoreService. The reply arrives in onKcReceive, which parses the JSON, stores
 * orderId and calls AlipayCaller.pay with the PayResultHandler, while onHandleMessage turns what-3
 * messages into toasts. The two spinners, requestDialog and orderDialog, are the state these steps
 * share, open and dismiss.
 */
package com.zalteza.android.recharge.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.base.Logger;
import org.json.JSONObject;
import org.json.JSONException;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.ui.CustomTextView;

public class AlipayActivity extends KcBaseActivity {
	private ToastHelper toaster;
	private Button chargeButton;
	private EditText serialInput;
	private EditText pwdInput;
	private TextView separatorView;
	private View hiddenView;
	private TextView cardNumView;
	private TextView pwdNumView;
	private CustomTextView packInfoView;
	/**
	 * Spinner shown while Alipay pays. onKcReceive creates it only after pay returns true, and
	 * dismissLoading sets it back to null, so a second dismissLoading does nothing.
	 */
	private ProgressDialog orderDialog=null;
	/**
	 * Opened by ChargeButtonListener before the order request. onKcReceive dismisses it on every
	 * reply but never clears the field.
	 */
	ProgressDialog requestDialog;
	Context context = this;
	/**
	 * Read from the launching intent's "money" extra and sent as the request's money field; it is
	 * null when the extra is absent.
	 */
	String money = "";
	String orderMoney;
	private Activity activity = this;
	private int channel = 0;
	/**
	 * Taken from the reply's "orderid"; a blank value skips the pay call.
	 */
	private String orderId = null;
	private String inputValue = "";
	/**
	 * Sent as the goodstype request field; only the value 1 makes onCreate derive chargeType.
	 */
	private int goodsType = 2;
	public int chargeType = 0;
	/**
	 * Set when the service is started; onKcReceive reports the milliseconds elapsed since then.
	 */
	private Long startTime = 0l;
	public int chargeAmount = 100;

	/**
	 * Both helpers keep this activity so their callbacks can reach its fields and dialogs.
	 */
	private View.OnClickListener clickListener = new ChargeButtonListener(this);
	private Handler handler = new PayResultHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kccharge);
		this.toaster = new ToastHelper(this.context);
		initViews();
        showLeftNav();
		cardNumView = (TextView) findViewById(R.id.cardNum);
		pwdNumView = (TextView) findViewById(R.id.pwdNum);
		hiddenView = findViewById(R.id.cardNumLayout);
		// The card-number row and its labels stay hidden because this screen sends no card input.
		hiddenView.setVisibility(View.GONE);
		money = getIntent().getStringExtra("money");
		Logger.logInfo("AlipayActivity", "mmMoneyType=16");
		cardNumView.setVisibility(View.GONE);
		pwdNumView.setVisibility(View.GONE);
		inputValue="";
		titleText.setText(inputValue);
		// With goodsType 1, chargeType comes from chargeAmount through getChargeType.
		if(goodsType==1){
			chargeType=getChargeType();
		}
		initChargeViews();
	}
	/**
	 * Must run after setContentView because every view here is looked up by id. It hides the
	 * serial and password inputs, fills the hint text from KcUtil.getPayInfo and wires the charge
	 * button to clickListener.
	 */
	public void initChargeViews(){
		this.separatorView = ((TextView) findViewById(R.id.ChargeSeparator2));
		this.packInfoView = ((CustomTextView) findViewById(R.id.showpackinfo));
		this.serialInput = ((EditText) findViewById(R.id.InputSerialField));
		this.pwdInput = ((EditText) findViewById(R.id.InputPwdField));
		this.pwdInput.setVisibility(View.GONE);
		this.serialInput.setVisibility(View.GONE);
		String payInfo=KcUtil.getPayInfo(this.context);
		CallHelper.bindHintText(this.separatorView, this.packInfoView, payInfo);
		this.chargeButton = ((Button) findViewById(R.id.DoChargeButton));
		this.chargeButton.setOnClickListener(this.clickListener);
		
	}
	/**
	 * Shows a dialog only for a non-null, non-empty message; otherwise nothing appears and neither
	 * listener can fire.
	 */
	static void showAlert(String message, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, Context ctx) {
		if ((message != null) && (!"".equals(message))) {
			new CustomDialog.Builder(ctx)
					.setTitle(R.string.alipay_strng12)
					.setMessage(message)
					.setPositiveButton("", positiveListener)
					.setNegativeButton("", negativeListener)
					.createWithMessageStyle("Gravity.CENTER_VERTICAL", 18.0F)
					.show();
		}
	}
	@Override
	protected void onKcReceive(Context context, Intent intent) {
		Bundle bundle = null;
		String response = null;
		// Obtained up front so that both the success path (what 4) and the failure path (what 3)
		// send the same Message.
		Message message = KcBaseLibActivity.activityHandler.obtainMessage();
		bundle = new Bundle();
		try {
			response = intent.getStringExtra("msg");
			AppConfig.sendTimedEvent(2063, System.currentTimeMillis()-startTime);
			try {
				// Dismissed before parsing, so any reply, including a malformed one, closes the
				// request spinner.
				if(this.requestDialog!=null){
					this.requestDialog.dismiss();
				}
			if ((response != null) && (response.trim().length() != 0)) {
				JSONObject responseJson = new JSONObject(response);
				String result = responseJson.getString("result");
				// Any result other than "0", for example "1", closes orderDialog, shows a failure
				// toast and starts no payment.
				if (!"0".equals(result)) {
					dismissLoading();
					this.toaster.show("订单编号生成失败，请稍后重试！", Toast.LENGTH_SHORT);
					Logger.logError("AlipayActivity", "订单编号生成失败！");
				} else {
					this.orderId = responseJson.getString("orderid");
					if ((this.orderId != null)
							&& (this.orderId.trim().length() > 0)) {
						String orderInfo = responseJson.getString("queryString");
						Logger.logVerbose("AlipayActivity", "orderInfo:"
								+ orderInfo);
						// Request code 1 is the what value that PayResultHandler handles.
						boolean payStarted = new AlipayCaller().pay(
								orderInfo, this.handler, 1,
								this.activity);
						Logger.logVerbose("AlipayActivity", payStarted+"");
						// dismissLoading closes any earlier orderDialog before a new one replaces
						// it.
						if (payStarted) {
							dismissLoading();
							this.orderDialog = ProgressDialog.show(
									this.context, null, "", false,
									true);
						} else {
							Logger.logError("AlipayActivity", "");
							this.toaster.show("", Toast.LENGTH_SHORT);
						}
					}
					// Sent whenever result is "0", even if orderId was blank or pay returned
					// false.
					message.what = 4;
					message.setData(bundle);
					KcBaseLibActivity.activityHandler.sendMessage(message);
				}
			} else {
				dismissLoading();
				this.toaster.show("订单编号生成失败 ", Toast.LENGTH_SHORT);
				Logger.logError("AlipayActivity", "订单编号生成失败！");
			}
			} catch (JSONException e) {
				this.toaster.show("", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			bundle.putString("msgString", "");
			message.what = 3;
			message.setData(bundle);
			KcBaseLibActivity.activityHandler.sendMessage(message);
		}
	}
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		if (msg.what == 3) {
			dismissLoading();
			this.toaster.show(msg.getData().getString("msgString"), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Catches and logs exceptions from sendRechargeRequest, so the click listener never sees them.
	 */
	final void retryOrder() {
		try {
			sendRechargeRequest();
		} catch (Exception e) {
			Logger.logError("AlipayActivity", e.getMessage());
		}
	}
	void dismissLoading() {
		try {
			if (this.orderDialog != null) {
				orderDialog.dismiss();
				this.orderDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void sendRechargeRequest() {
		String kcId = PrefsStore.getStringPref(this.context, "PREFS_ID_OF_KC");
		// The signature is the MD5 of the stored kcid, which is read from preferences.
		String sign = HashUtils.md5(kcId + "" );
		Bundle data = new Bundle();
		// Same action string that startRechargeService registers the receiver for.
		data.putString("action", "com.kc.logic.rechargealipay");
		data.putString("src", "36");
		data.putString("kcid", kcId);
		data.putString("paytype", "16");
		data.putString("goodstype", "" + this.goodsType);
		data.putString("money", this.money);
		data.putString("cardno", "12345678912345678");
		data.putString("cardpwd", "123456789123456789");
		data.putString("", "" + this.channel);
		data.putString("sign", sign);
		startRechargeService(data);
	}
	/**
	 * Calls unregisterMainReceiver before registering a new receiver for the recharge action, then
	 * starts CoreService with the bundle as its extras.
	 */
	public void startRechargeService(Bundle paramBundle) {
		unregisterMainReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.kc.logic.rechargealipay");
		this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(this.receiver, iFilter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(paramBundle);
		startService(intent);
		// onKcReceive subtracts this value, in milliseconds; the event sent next carries seconds
		// since the epoch.
		startTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1062, System.currentTimeMillis()/1000L);
	}
	
    /**
     * Compares chargeAmount with six AppConfig limits in turn, and the first match wins. If none
     * match, the result is counterAd, the same as a limitX match; for example, an amount equal to
     * limitY and not limitX gives counterAe.
     */
    public int getChargeType() {
        return chargeAmount == AppConfig.limitX ? AppConfig.counterAd : chargeAmount == AppConfig.limitY ? AppConfig.counterAe : chargeAmount == AppConfig.limitZ ? AppConfig.counterAf : chargeAmount == AppConfig.limitAa ? AppConfig.counterAg : chargeAmount == AppConfig.thresholdAb ? AppConfig.counterAh : chargeAmount == AppConfig.thresholdAc ? AppConfig.counterAi : AppConfig.counterAd;
    }
}
