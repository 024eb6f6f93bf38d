/*
 * An activity that submits a prepaid-card recharge for the account id stored in preferences, then
 * follows the submitted orders until the server reports on them. onCreate reads the "mmMoneyType"
 * extra and uses it to choose the title, the counter labels and the separator positions.
 * requestRecharge and queryOrderStatus each send a Bundle to CoreService after registering a
 * receiver for the matching action. onKcReceive keeps three pipe-joined lists in PrefsStore (order
 * ids, cards, passwords) whose entries line up by index, saves them, and posts a message that
 * onHandleMessage shows as a dialog. onTraceOrderReceive matches the returned orders against those
 * lists by that shared index.
 */
package com.zalteza.android.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.dialer.CallHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalteza.android.ui.CustomTextView;

import java.net.URLEncoder;

public class KcRechargeAll extends KcBaseActivity {
	Context activityContext = this;
	private String kcId;
	
	TextView accountView;
	private Long requestTime;
	TextView moneyView;
	String cardNo;
	String cardPwd;
	EditText serialInput;
	EditText pwdInput;
	private String money;

	/**
	 * buyNum and goodsType are sent to the server unchanged as decimal strings; payType keeps -88
	 * only until onCreate overwrites it.
	 */
	private int buyNum = 1;
	private int goodsType = 2;
	int payType = -88;
	private String resultMessage = null;
	private final int flagOne = 1;
	private final int flagZero = 0;
	TextView cardNumView;
	TextView pwdNumView;
	public int maxLength = 100;
	private TextView chargeSeparator;
	private CustomTextView packInfoView;
	LinearLayout cardNumLayout;
	private String rechargeTitle = "";
	public String pendingCardInfo = "";
	/**
	 * These are default positions. onCreate replaces serialSeparatorPositions in the card-type
	 * branches, for example with {3,8,13,18,23} in the second branch, and the final branch keeps
	 * this default.
	 */
	public int[] separatorPositions = new int[]{4, 9, 14, 19};
	public int[] serialSeparatorPositions = new int[]{4, 9, 14, 19, 24};
	protected static final String emptyString = null;
	String logTag;
	
	public KcRechargeAll(){
		logTag = "KcRechargeAll";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kccharge);
		initViews();
		showLeftNav();
		Intent intent = getIntent();
		// When the extra is missing, payType falls back to 29. The value is then compared with
		// AppConfig.codeSequence entries 0, 1, 2 and 5, and any other value lands in the last
		// branch.
		payType = intent.getIntExtra("mmMoneyType", 29);
		money = intent.getStringExtra("money");
		Logger.logInfo(logTag, "mmMoneyType="+ payType);
		
		accountView = (TextView) findViewById(R.id.accountValue);
		kcId = PrefsStore.getStringPref(activityContext, "PREFS_ID_OF_KC");
		accountView.setText(kcId);
		
		moneyView = (TextView) findViewById(R.id.moneyValue);
		money = getIntent().getStringExtra("money");
		moneyView.setText(money);
		cardNumView = (TextView) findViewById(R.id.cardNum);
		pwdNumView = (TextView) findViewById(R.id.pwdNum);
		cardNumLayout = (LinearLayout) findViewById(R.id.cardNumLayout);
		// Each counter label starts at 0 and shows the branch's maximum length after the slash,
		// such as "/17" for the card and "/18" for the password here.
		if (payType == AppConfig.codeSequence[0]) {
			rechargeTitle = "移动充值卡充值";
			cardNumView.setText("(只支持全国卡 "
					+ 0 + "/17)");
			pwdNumView.setText("(只支持全国卡 "
					+ 0 + "/18)");
			serialSeparatorPositions = new int[]{2,7,12,17,22};
		} else if (payType == AppConfig.codeSequence[1]) {
			// 联通充值卡充值
			pwdNumView.setText("(" + 0 + "/19)");
			// Html.fromHtml renders the font tag, so only the current count is coloured and the
			// "/15" limit stays plain.
			cardNumView.setText(Html.fromHtml("(<font color=#DDDAAA>" + 0 + "</font>/15)"));
			rechargeTitle = "联通充值卡充值";
			serialSeparatorPositions = new int[]{3,8,13,18,23};
		} else if (payType == AppConfig.codeSequence[2]) {
			// 电信充值卡充值
			cardNumView.setText("(" + 0 + "/19)");
			pwdNumView.setText("(" + 0 + "/18)");
			rechargeTitle = "电信充值卡充值";
			serialSeparatorPositions = new int[]{4,9,14,19,24};
		} else if (payType == AppConfig.codeSequence[5]) {
			// This branch hides the whole card-number row, so only the password counter remains
			// visible.
			cardNumLayout.setVisibility(View.GONE);
			pwdNumView.setText("(" + 0 + "/12)");
			serialSeparatorPositions = new int[]{4,9,14,19,24};
			rechargeTitle = "省钱卡充值";
		} else {
			// Only the counters are hidden here. The input fields stay visible unless
			// bindInputFields hides them for codeSequence[3].
			cardNumView.setVisibility(View.GONE);
			pwdNumView.setVisibility(View.GONE);
			rechargeTitle = "支付宝充值";
		}
		// titleText is not declared in this class; it is set only after the branch has chosen
		// rechargeTitle.
		titleText.setText(rechargeTitle);
		// Must run after payType is read, because bindInputFields compares payType with
		// codeSequence[3].
		bindInputFields();
		initChargeViews();
	}
	
	public void bindInputFields() {
		serialInput = (EditText) findViewById(R.id.InputSerialField);
		pwdInput = (EditText) findViewById(R.id.InputPwdField);
		// Both inputs are hidden for this pay type, but the watchers below are still attached to
		// them.
		if (payType == AppConfig.codeSequence[3]) {	
			pwdInput.setVisibility(View.GONE);
			serialInput.setVisibility(View.GONE);
		}
		CardNumberWatcher cardNumberWatcher=new CardNumberWatcher(this);
		serialInput.addTextChangedListener(cardNumberWatcher);
		PwdTextWatcher pwdWatcher=new PwdTextWatcher(this);
		pwdInput.addTextChangedListener(pwdWatcher);
	}
	
	public void initChargeViews() {
		chargeSeparator = (TextView) findViewById(R.id.ChargeSeparator2);
		packInfoView = (CustomTextView) findViewById(R.id.showpackinfo);
		String payInfo = KcUtil.getPayInfo(activityContext);
		CallHelper.bindHintText(chargeSeparator, packInfoView, payInfo);
		chargeButton = (Button) findViewById(R.id.DoChargeButton);
		chargeButton.setOnClickListener(chargeClickListener);
	}
	private Button chargeButton;
	/**
	 * This initialiser runs before onCreate, so the listener already exists when initChargeViews
	 * attaches it to the button.
	 */
	private View.OnClickListener chargeClickListener = new ChargeClickListener(this);
	/**
	 * The method is static, so the caller passes the Context. Both buttons hand their clicks to
	 * the listeners the caller supplies.
	 */
	static void showConfirmDialog(String content,
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener,Context context) {
		new CustomDialog.Builder(context)
		.setTitle(R.string.alipay_strng12)
		.setMessage(content)
		.setPositiveButton("确定",
				yesListener)
				.setNegativeButton("取消", noListener)
				.create().show();
	}

	public void requestRecharge() {
		// requestTime is kept so onKcReceive can report the round trip in milliseconds as event
		// 2063. Event 1062 here gets whole seconds.
		requestTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1062, requestTime / 1000);
		// The account id is read again from preferences rather than taken from the field, so the
		// request uses whatever id is stored now.
		kcId = PrefsStore.getStringPref(activityContext, "PREFS_ID_OF_KC");
		// The sign is the MD5 hex of the account id joined to a fixed suffix; queryOrderStatus
		// builds its sign the same way.
		String sign = HashUtils.md5(kcId + "SIGN_SALT_PLACEHOLDER");
		Bundle rechargeParams = new Bundle();
		rechargeParams.putString("action", "com.kc.logic.recharge");
		rechargeParams.putString("src", "36");
		rechargeParams.putString("kcid", kcId);
		rechargeParams.putString("paytype", "" + payType);
		rechargeParams.putString("goodstype", "" + goodsType);
		rechargeParams.putString("money", money);
		// cardNo and cardPwd are sent as the fields hold them at this moment; this method does not
		// read them from the input views.
		rechargeParams.putString("cardno", cardNo);
		rechargeParams.putString("cardpwd", cardPwd);
		rechargeParams.putString("buynum", "" + buyNum);
		rechargeParams.putString("sign", sign);
		startRechargeService(rechargeParams);
	}

	public void startRechargeService(final Bundle bundle) {
		// The receiver is registered before startService, so the reply broadcast already has a
		// listener when the service sends it.
		unregisterMainReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kc.logic.recharge");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		this.registerReceiver(receiver, intentFilter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	/**
	 * Same sequence as startRechargeService, but it uses the trace-order action and its own
	 * receiver field.
	 */
	public void startTraceOrderService(final Bundle bundle) {
		unregisterTraceOrderReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kc.logic.traceorder");
		traceOrderReceiver = new KcBaseLibActivity.KcBroadcastReceiver_toTraceOrder();
		this.registerReceiver(traceOrderReceiver, intentFilter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	public void queryOrderStatus(){
		kcId = PrefsStore.getStringPref(activityContext, "PREFS_ID_OF_KC");
		// ORDERID holds pipe-joined order ids. URLEncoder turns each '|' into %7C, so "A|B" is
		// sent as "A%7CB".
		String orderIds = PrefsStore.getStringPref(activityContext, "ORDERID");
		Bundle traceOrderParams = new Bundle();
		traceOrderParams.putString("action", "com.kc.logic.traceorder");
		String sign = HashUtils.md5(kcId + "SIGN_SALT_PLACEHOLDER");
		traceOrderParams.putString("uid", kcId);
		traceOrderParams.putString("order_list", URLEncoder.encode(orderIds));// 把字符串编码
		traceOrderParams.putString("brandid", "kc");
		traceOrderParams.putString("sign", sign);
		startTraceOrderService(traceOrderParams);
		Logger.logInfo(logTag, "getOrderResult is in");
	}
	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		Logger.logInfo(logTag, intent.getAction());
		String response = intent.getStringExtra("msg");
		Logger.logInfo(logTag, "kcStr=" + response);
		// Only the recharge action is handled here; trace-order replies arrive through
		// onTraceOrderReceive.
		if (intent.getAction().equals("com.kc.logic.recharge")) {
			Message msg = activityHandler.obtainMessage();
			Bundle bundle = new Bundle();
			JSONObject rechargeResult;
			Logger.logInfo(logTag, "ordlist_recharge is in");
			try {
				long currentTime = System.currentTimeMillis();
                AppConfig.sendTimedEvent(2063, currentTime-this.requestTime);
				rechargeResult = new JSONObject(response);
				// A result of "0" means the order was accepted, so both inputs are cleared and a
				// RefreshOrderRunnable thread is started.
				if (rechargeResult.getString("result").equals("0")) {
				((EditText) findViewById(R.id.InputSerialField)).setText("");
				((EditText) findViewById(R.id.InputPwdField)).setText("");
				Thread refreshOrderMinute = new Thread(new RefreshOrderRunnable(this));
				refreshOrderMinute.start();
				try {
					// An empty in-memory id list means nothing is loaded yet, so the saved lists
					// are reloaded first. A new order is then appended to the pending ones instead
					// of replacing them: saved "A|B" plus new "C" gives "A|B|C".
					if (PrefsStore.vipValidTime.length() == 0) { // 接着跟踪保存下来的未完成订单
						PrefsStore.vipValidTime = PrefsStore.getStringPref(activityContext, "ORDERID");
						PrefsStore.basicBalance = PrefsStore.getStringPref(activityContext, "ORDERCARD");
						PrefsStore.balanceInfo = PrefsStore.getStringPref(activityContext, "ORDERPWD");
					}
				    // The card, password and order-id lists grow together, so entry k of each
				    // belongs to the same order, and onTraceOrderReceive depends on that
				    // alignment.
				    if(PrefsStore.basicBalance.length()>0){
					    PrefsStore.basicBalance = PrefsStore.basicBalance + "|" +cardNo;
					}else{
						PrefsStore.basicBalance = cardNo;
					}
					if(PrefsStore.balanceInfo.length()>0){
						PrefsStore.balanceInfo = PrefsStore.balanceInfo + "|" + cardPwd;
					}else{
						PrefsStore.balanceInfo = cardPwd;					
					}
					if(PrefsStore.vipValidTime.length()>0){
						PrefsStore.vipValidTime = PrefsStore.vipValidTime + "|" +  rechargeResult.getString("orderid");
					}else{
						PrefsStore.vipValidTime = rechargeResult.getString("orderid");						
					}					
				} catch (JSONException e2) {
                	e2.printStackTrace();
				}
				PrefsStore.putStringPref(activityContext, "ORDERID", PrefsStore.vipValidTime);
				PrefsStore.putStringPref(activityContext, "ORDERCARD", PrefsStore.basicBalance);
				PrefsStore.putStringPref(activityContext, "ORDERPWD", PrefsStore.balanceInfo);
				resultMessage = "订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！";
				} else {
					// When the reply has no "reason", resultMessage keeps whatever it held before.
					String reason = null;
					try {
					 reason = rechargeResult.getString("reason");
					} catch (JSONException e2) {
		        		e2.printStackTrace();
					}
					if (reason != null) {
						resultMessage = reason;
						Logger.logInfo(logTag, "msgString = "
								+ resultMessage);
					}
				}
				// what is 1 both for an accepted order and for a refusal with a reason; it is 0
				// only when an exception, such as unparsable JSON, reaches the outer catch.
				msg.what = 1;
			} catch (Exception e) {
				e.printStackTrace();
				resultMessage = "请求失败，请稍后再试！！";
				msg.what = 0;
			}
			// onHandleMessage reads the text back under the same "msgString" key.
			bundle.putString("msgString", resultMessage);
			msg.setData(bundle);
			activityHandler.sendMessage(msg);
		} 
	}

	@Override
	protected void onTraceOrderReceive(Context context, Intent intent) {
		super.onTraceOrderReceive(context, intent);
		String response = intent.getStringExtra("msg");
		if (intent.getAction().equals("com.kc.logic.traceorder")) {
			Logger.logInfo(logTag, "else is in");
			// split takes a regex, so the pipe is escaped. An empty list still yields one empty
			// element.
			String[] orderIdArray = PrefsStore.vipValidTime.split("\\|");
			String[] orderCardArray = PrefsStore.basicBalance.split("\\|");
			String[] orderPwdArray = PrefsStore.balanceInfo.split("\\|");
			Logger.logInfo(logTag, "提交订单个数" + orderIdArray.length
					+ "保存的订单号" + PrefsStore.vipValidTime);
			try {
				JSONObject traceResult = new JSONObject(response);
				Logger.logInfo(logTag, "kcord=" + traceResult);
				try {
					// optJSONArray returns null when "order_list" is absent, and then only a log
					// line is written.
					JSONArray orderArray = traceResult.optJSONArray("order_list");
					if (orderArray != null) {
						Logger.logInfo(logTag, "order_list="+ orderArray);
						Logger.logInfo(logTag, "返回订单个数" + orderArray.length());
						// get throws JSONException when "result" is missing, which skips every
						// order and the clearing below.
						traceResult.get("result");
						for (int i = 0, len = orderArray.length(); i < len; i++) {
							// A null element triggers the break in the else branch, ending the
							// loop so later orders are not examined.
							JSONObject orderObject = (JSONObject) orderArray.opt(i);
							if (orderObject != null) {
								// Each returned order is compared with every saved id. The
								// matching index k also selects the card and password from the
								// parallel arrays.
								for (int k = 0; k < orderIdArray.length; k++) {
									Logger.logInfo(logTag, "mJSONObject2.get(orderid)"+ orderObject.get("orderid"));
									if (orderObject.get("orderid").equals(orderIdArray[k])) {
										Logger.logInfo(logTag, "mJSONObject2.getIntres"+ orderObject.getInt("res"));
										// A res of 0 is success, 1 means still pending, and any
										// other value is a failure.
										switch (orderObject.getInt("res")) {
										case 0:// 充值成功！											
											// Successful cards and passwords build up in
											// cachedValueM and cachedValueN, and cachedValueQ
											// holds the text shown to the user.
											if(PrefsStore.cachedValueM.length()>0){
												PrefsStore.cachedValueM = PrefsStore.cachedValueM
														+ "|"
														+ orderCardArray[k];
											}else {
												PrefsStore.cachedValueM = orderCardArray[k];
											}
											if(PrefsStore.cachedValueN.length()>0){
												PrefsStore.cachedValueN = PrefsStore.cachedValueN
														+ "|"+ orderPwdArray[k];
											}else {
												PrefsStore.cachedValueN = orderPwdArray[k];
											}
											if(PrefsStore.cachedValueQ.length()>0){
												// When the card equals this fixed literal, the
												// card-number line is left out and only the password
												// line is added.
												if ("5678901234567891234"
														.equals(orderCardArray[k])) {
													PrefsStore.cachedValueQ = PrefsStore.cachedValueQ
																	+ "\n充值密码:"
																	+ orderPwdArray[k]
																	+ "\n已经充值成功！";
												}else {
													PrefsStore.cachedValueQ = PrefsStore.cachedValueQ
													+ "\n卡号为:"
													+ orderCardArray[k]
													+ "\n充值密码:"
													+ orderPwdArray[k]
													+ "\n已经充值成功！";
												}
											
										}else{
											// With cachedValueQ empty, the text is built from all
											// of cachedValueM and cachedValueN. For a first
											// success with card "111" and password "222" that
											// gives "\n卡号为:111\n充值密码:222\n已经充值成功！".
											if ("5678901234567891234"
													.equals(PrefsStore.cachedValueM)) {
												PrefsStore.cachedValueQ = "\n充值密码:"+ PrefsStore.cachedValueN	+ "\n已经充值成功！";
										}else{
											PrefsStore.cachedValueQ = "\n卡号为:" + PrefsStore.cachedValueM
											+ "\n充值密码:"
											+ PrefsStore.cachedValueN
											+ "\n已经充值成功！";
										}
								        }
											break;
									// A pending order is appended to defaultResult, uriPrefix and
									// installRecordFlag. Each is saved back under ORDERID,
									// ORDERCARD and ORDERPWD at once, keeping the lists aligned
									// for the next query.
									case 1:// 订单未完成，写回以便再次查询
										if(PrefsStore.defaultResult.length()>0){
											PrefsStore.defaultResult = PrefsStore.defaultResult + "|"+ orderIdArray[k];
											PrefsStore.putStringPref(activityContext, "ORDERID", PrefsStore.defaultResult);
										}else{
											PrefsStore.defaultResult =orderIdArray[k];
										    PrefsStore.putStringPref(activityContext, "ORDERID", PrefsStore.defaultResult);
										}
										
										if(PrefsStore.uriPrefix.length()>0){
											PrefsStore.uriPrefix =PrefsStore.uriPrefix + "|"+ orderCardArray[k];
											PrefsStore.putStringPref(activityContext, "ORDERCARD", PrefsStore.uriPrefix);
										}else{
											 PrefsStore.uriPrefix =orderCardArray[k];
										     PrefsStore.putStringPref(activityContext, "ORDERCARD", PrefsStore.uriPrefix);
										}
										if(PrefsStore.installRecordFlag.length()>0){
											PrefsStore.installRecordFlag = PrefsStore.installRecordFlag + "|"+ orderPwdArray[k];
											PrefsStore.putStringPref(activityContext, "ORDERPWD", PrefsStore.installRecordFlag);
										}else{
											PrefsStore.installRecordFlag =orderPwdArray[k];
											PrefsStore.putStringPref(activityContext, "ORDERPWD", PrefsStore.installRecordFlag);
										}																					
										break;
									default:// 充值失败
											// cachedValueO and cachedValueP hold only the current
											// failed card. cachedValueS gathers the failure text,
											// with the same rule for omitting the card line.
											PrefsStore.cachedValueO = orderCardArray[k];
											PrefsStore.cachedValueP = orderPwdArray[k];
											if(PrefsStore.cachedValueS.length()>0){
												if ("5678901234567891234"
														.equals(PrefsStore.cachedValueO)) {
														PrefsStore.cachedValueS = PrefsStore.cachedValueS
														+ "\n充值密码:"
														+ PrefsStore.cachedValueP
														+ "\n充值失败！";
										}else{PrefsStore.cachedValueS =PrefsStore. cachedValueS
														+ "\n卡号为:"
														+ PrefsStore.cachedValueO
														+ "\n充值密码:"
														+ PrefsStore.cachedValueP
														+ "\n充值失败！";
								        	}
											}else{
										  if ("5678901234567891234"
										.equals(PrefsStore.cachedValueO)) {
										  PrefsStore.cachedValueS = "\n充值密码:"
										+ PrefsStore.cachedValueP
										+ "\n充值失败！";
								}	else{
										PrefsStore.cachedValueS = "\n卡号为:" + PrefsStore.cachedValueO
										+ "\n充值密码:"
										+ PrefsStore.cachedValueP
										+ "\n充值失败！";
											}
										}
									Logger.logInfo(logTag, "EEEEEE");
									break;
									}

									}
								}

							} else {
								break;
							}
						}
					
						Logger.logInfo("legacy", PrefsStore.defaultResult +"|"+ PrefsStore.uriPrefix);
						Logger.logInfo("return", PrefsStore.cachedValueM+"|"+PrefsStore.cachedValueO+"|");					
						// 回复处理完才清空; 未完成的订单已写回ORDERID等
						PrefsStore.vipValidTime="";
						PrefsStore.basicBalance="";
						PrefsStore.balanceInfo="";
						// rechargeStatus is set and a broadcast is sent once all orders are
						// handled; receivers of that action learn that the order list has been
						// processed.
						PrefsStore.rechargeStatus = 1;						
						Intent intent1 = new Intent("com.zalteza.android.succeed_getorderlist");
						KcRechargeAll.this.sendBroadcast(intent1);
					    
					} else {
						Logger.logInfo(logTag, "orderArray为NULL");
					}						
				} catch (NumberFormatException e1) {
            		e1.printStackTrace();
				} catch (JSONException e1) {
            		e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}
	
	@Override
	protected void onHandleMessage(final Message msg) {
		super.onHandleMessage(msg);
		Bundle bundle = msg.getData();
		resultMessage = bundle.getString("msgString");
		// The progress indicator is closed in both cases. Only the button listener differs:
		// RechargeFailListener for 0 and RechargeSuccessListener for 1.
		switch (msg.what) {
		case 0:
			dismissProgress();
			new CustomDialog.Builder(activityContext)
			.setTitle(getResources().getString(R.string.lb_alter))
			.setMessage(resultMessage)
			.setPositiveButton(getResources().getString(R.string.ok),
			new RechargeFailListener(this))
			.create().show();
			break;
		case 1:
			dismissProgress();
			new CustomDialog.Builder(activityContext)
			.setTitle(getResources().getString(R.string.lb_alter))
			.setMessage(resultMessage)
			.setPositiveButton(getResources().getString(R.string.ok),
			new RechargeSuccessListener(this))
			.create().show();
			break;
		default:
			break;
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo(logTag, "-------------进入充值页面-------------");
		long currentTime = System.currentTimeMillis() / 1000;
		// Event 1061 records when the screen was entered, in whole seconds.
		AppConfig.sendTimedEvent(1061, currentTime);
		Logger.logInfo(logTag, "recharge" +AppConfig.timedEvents);
	}

}
