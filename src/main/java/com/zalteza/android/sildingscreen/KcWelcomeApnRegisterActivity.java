/*
 * Runs a screen that registers the user through an SMS and then waits for the result.
 * startSmsAutoRegister shows a progress dialog that cannot be cancelled, with a 30 second
 * countdown. It then starts a RegisterCountdownTask thread and a SendSmsTask thread. Results
 * return as activityHandler messages handled in onHandleMessage: countdown ticks, failure (which
 * opens the manual register screen) or a success dialog whose buttons open the main tab.
 * runSmsAutoRegQuery and RegisterQueryRunnable poll the server every 3 seconds, at most 10 times.
 * The flags regSucceeded, queryCount and returned stop every loop, and onDestroy interrupts all
 * worker threads and unregisters the receivers.
 */
package com.zalteza.android.sildingscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.SmsAutoRegister;
import org.json.JSONObject;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.PrefsStore;

/**
 * 自动注册领取话费界面
 */
public class KcWelcomeApnRegisterActivity extends KcBaseActivity {
	/**
	 * Message codes handled in onHandleMessage. MSG_FAILURE and MSG_SUCCESS_DIALOG expect their
	 * text in the "msg" bundle key, which postMessage fills in.
	 */
	static final int MSG_COUNTDOWN = 150;        // 注册倒计时
	static final int MSG_ALERT_DIALOG = 151;     // 提示对话框
	static final int MSG_FAILURE =     152;      // 注册失败
	static final int MSG_SUCCESS_DIALOG = 153;	  // 注册成功
	static final int MSG_REGISTER_RESULT = 154;		  // 显示注册结果
	/**
	 * Text for the MSG_ALERT_DIALOG case. It is null until something assigns it before that
	 * message is sent.
	 */
	private String alertMessage = null;
	
	/**
	 * Seconds shown in the progress text. It is reset to 30 on every start and whenever progress
	 * is dismissed, and a countdown tick never lowers it below 1.
	 */
	int countdown = 30;
	long startMillis = 0;
	/**
	 * Static, so every instance sees the same value. startSmsAutoRegister resets it, and
	 * queryAutoRegister sets it once a query succeeds while the screen is still active. A true
	 * value stops further polling.
	 */
	public static boolean regSucceeded = false;
	/**
	 * Number of RegisterQueryRunnable runs since the last start. Once it passes 10, polling stops.
	 */
	public static int queryCount = 0;
	
	/**
	 * The value 6 means the screen was opened from the forgot-password flow. In that case back and
	 * close only finish this screen, and the right-hand login text is not shown.
	 */
	private int forgetPwdFlag = 0;  // 判断是否从forgetPwd进入注册页 6 - 进入

	private Thread waitThread = null;
	/**
	 * Set when the screen is leaving, on failure or in onDestroy. Countdown ticks and polling
	 * check it and stop rescheduling themselves.
	 */
	boolean returned = false;
	
	/**
	 * Created while the activity is constructed, so it posts to the main looper. It only schedules
	 * queryRunnable.
	 */
	Handler handler = new Handler();
	RegisterQueryRunnable queryRunnable = new RegisterQueryRunnable();
	private TextView remindText ;
	boolean smsSent = false;
	private Thread autoRegThread = null;
	private Thread queryThread  = null;
	/**
	 * Time of the last poll scheduling, used only to log how long each wait lasted.
	 */
	long lastPostTime = 0;
	Long startTime ;
	
	private Button registerButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		forgetPwdFlag = intent.getIntExtra("ungointo_forgetPwd", 0);
		setContentView(R.layout.kc_welcome_apn_register);
		// The reminder that an SMS will be charged is shown only when the stored "DfineInvite"
		// code is a key of AppConfig.operatorCodeMap. Otherwise the view is hidden.
		String remindMessage = "为自动获取"+context.getResources().getString(R.string.app_name)+"赠送话费，将按照运营商正常费用发送一条短信，请知悉!";
	 	remindText = (TextView) findViewById(R.id.register_remind);
	 	String operatorCode = PrefsStore.getStringPref(context, "DfineInvite");
        if (!AppConfig.operatorCodeMap.containsKey(operatorCode)) {
        	remindText.setVisibility(View.GONE);
        } else { 
        	remindText.setVisibility(View.VISIBLE);
        	remindText.setText(remindMessage);        	
		}
		initViews();
		titleText.setText("领取话费并注册");
		if (forgetPwdFlag != 6) {
			showRightText();
			rightText.setText("登录");
		}
		initRegisterButton();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so activityHandler is set up before any countdown message is sent.
		initHandler(KcWelcomeApnRegisterActivity.this);
	}
	
	/**
	 * Listens for the close broadcast registered in initRegisterButton. Every path that
	 * unregisters it also sets it to null, so failure, a countdown tick and onDestroy never
	 * unregister it twice.
	 */
	BroadcastReceiver smsReceiver = new ApnFinishReceiver(this);
	
	private void initRegisterButton(){
		registerButton = (Button) findViewById(R.id.welcome_apn_register_btn);
		registerButton.setVisibility(View.VISIBLE);
		registerButton.setOnClickListener(clickListener);
		registerReceiver(smsReceiver, new IntentFilter("com.close.register_activity_apn_regiser"));
	}
	
	private View.OnClickListener clickListener = new ApnRegisterClickListener(this);
	
	@Override
	protected void closeActivity() {
		if (forgetPwdFlag == 6) {
			finish();
		}else {
			Intent intent = new Intent();
			intent.setClass(context, NetPhoneMainTab.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onSetup() {
		// Opens the login screen with old_goin set to "AutoReg".
		// KcWelcomeNewLoginActivity.goBackOrRegister uses that value to come back here when the
		// user goes back.
		Intent intent = new Intent(context, KcWelcomeNewLoginActivity.class);
		intent.putExtra("old_goin", "AutoReg");
		startActivity(intent);
		finish();
	}
	
	public void showRegisterSuccess() {
		// Does nothing unless an account is saved. A null or blank AppConfig.registerMessage falls
		// back to the default old-user text; otherwise the server's message is shown with the same
		// buttons.
		if (PrefsStore.isAccountSaved(context)) {
			if (AppConfig.registerMessage == null || AppConfig.registerMessage.trim().length() <= 0) {
				showSuccessDialog(getResources().getString(R.string.welcome_main_olduser));
			}else {
				KcUtil.showCancelableDialog(R.string.welcome_main_registersucc_title, AppConfig.registerMessage, 0, new ClickListener(), context,
						getResources().getString(R.string.welcome_main_registersucc_gologin),
						new CancelListener());
			}
		}
	}
	
	/**
	 * 自动注册失败，转到手动注册页面
	 */
	public void onAutoRegisterFailed(String message) {
		// Sets returned before anything else, so a pending countdown tick sees it and unregisters
		// nothing twice. It then stops the wait thread and replaces this screen with the manual
		// register screen plus a toast.
		unregisterMainReceiver();
		returned = true;
		if (null != smsReceiver) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		try {
			if (null != waitThread) waitThread.interrupt();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ApnRegister", e.getMessage(),e);
		}
		Intent intent = new Intent();
		intent.putExtra("nocmwap", 0);
		intent.setClass(context, KcWelcomeNewRegisterActivity.class);
		startActivity(intent);
		Toast.makeText(context, getString(R.string.welcome_main_autoregisterfailure_toast),
				Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * 公用的提示注册成功的提示框
	 * @param msg
	 */
	public void showSuccessDialog(String msg){
		KcUtil.showCancelableDialog(R.string.welcome_main_registersucc_title, msg, 0,
				new ClickListener(), context,
				getResources().getString(
						R.string.welcome_main_registersucc_gologin),
				new CancelListener());
	}
	
	boolean requestRegister(String userid, String pwd) {
		Long startLoadTime = System.currentTimeMillis();
		// Reports the start in seconds as timed event 1012 and, after the blocking login call, the
		// elapsed milliseconds as event 2013.
		AppConfig.sendTimedEvent(1012, startLoadTime/1000);
		JSONObject response = CoreService.loginAccount(userid, pwd, NetworkTools.isWifiConnected(context),context);  // 返回登录信息
		AppConfig.sendTimedEvent(2013, System.currentTimeMillis()-startLoadTime);
		
		try {
			String returnCode = response.getString("result");
			// Any result other than "0", or a missing result, kcid or mobile field, returns false
			// before the password is stored. Fields stored before the failing one stay saved.
			if (!returnCode.equals("0")) return false; // 非0，当做登录失败处理
			
			String kcid = response.getString("kcid");
			PrefsStore.putStringPref(context, "PREFS_ID_OF_KC", kcid);

			String imsi = KcUtil.getImsi(context);
			PrefsStore.putStringPref(context, "PREFS_PHONE_IMSI", imsi);
			
			String mobile = response.getString("mobile");
			PrefsStore.putStringPref(context, "PREFS_PHONE_NUMBER", mobile);
			
			PrefsStore.putStringPref(context, "PREFS_PASSWORD_OF_KC", pwd);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// 获取话费数额
		try {
			// Call time and balance are optional. A missing field is ignored and the method still
			// returns true.
			String callTime = response.getString("calltime");
			PrefsStore.putStringPref(context, "call_time", callTime);
			String balance_info = response.getString("balance_info");
			PrefsStore.putStringPref(context, "balance_calltime", balance_info);
		} catch (Exception e) { }
		return true;
	}
	
	final void startSmsAutoRegister() {
		Logger.logInfo("ApnRegister","onSmsKeyAutoRegister==>begin,bIsHaveSendSms=" + smsSent);
		// The whole start is skipped once smsSent is true, so repeated clicks cannot send a second
		// SMS.
		if (!smsSent) {
			try {
				// Any earlier dialog is dismissed and the countdown and query state are reset
				// before the new dialog shows "(30)".
				dismissProgress();
				countdown = 30;
				regSucceeded = false;
				queryCount = 0;
				showProgress("注册领取中，请稍候 ...(" + countdown + ")");
				progressDialog.setCancelable(false);
				// The first MSG_COUNTDOWN starts a loop in onHandleMessage that reschedules itself
				// every 1200 ms.
				activityHandler.sendEmptyMessage(MSG_COUNTDOWN);// 发送消息
				startWaitThread();
				
				startTime = System.currentTimeMillis();
				AppConfig.sendTimedEvent(1002, startTime/1000);
				autoRegThread = new Thread(new SendSmsTask(this));
				autoRegThread.start();
			} catch (Exception e) {
				Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
			}
			Logger.logInfo("ApnRegister", "onSmsKeyAutoRegister==>end");
		}
	}
	
	public void startWaitThread() {
		waitThread = new Thread(new RegisterCountdownTask(this));
		waitThread.start();
	}

	@Override
	protected void onKcReceive(Context receiverContext, Intent intent) {
		super.onKcReceive(receiverContext, intent);
		try {
			String notifyMsg = intent.getStringExtra("msg");
			// Expects "msg" to be JSON with an integer "result" and a string "reason". A parse or
			// cast failure is only logged, and the screen stays as it is.
			JSONObject response = new JSONObject(notifyMsg);
			int result = (Integer) response.get("result");
			String reason = (String) response.get("reason");
			Logger.logInfo("ApnRegister", "handle.result=" + result
					+ ",reason=" + reason);
			if (result != 0) {
				dismissProgress();
				countdown = 30;
				// Clearing progressDialog stops the countdown loop, which only reschedules while a
				// dialog exists.
				progressDialog = null;
				onAutoRegisterFailed(reason);
			}else {
				Intent mainIntent = new Intent();
				mainIntent.setClass(context, NetPhoneMainTab.class);
				startActivity(mainIntent);
				finish();
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
		}
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_COUNTDOWN:
			try {
				// 已结束时移除广播接收器
				if (returned) {
					if (null != smsReceiver) {
						unregisterReceiver(smsReceiver);
						smsReceiver = null;
					}
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
			}
			if (!returned) {
				// Example: starting at 30, the first tick shows 29. After 29 ticks it stays at 1
				// until the loop is stopped by returned or a null dialog.
				if (countdown > 1) countdown = countdown - 1;
				if (progressDialog != null)  {
					progressDialog.setMessage("注册领取中，请稍候 ...(" + countdown + ")");
					activityHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1200);
				}
			}
			break;
		case MSG_ALERT_DIALOG:
			new CustomDialog.Builder(context).setTitle(R.string.lb_alter).setMessage(alertMessage).setPositiveButton("确定", new DismissDialogListener(this)).create().show();
			break;
		case MSG_FAILURE:
			dismissProgress();
			Bundle data = msg.getData();
			// Every failure message ends on the manual register screen, whatever text it carries.
			onAutoRegisterFailed(data.getString("msg"));
			break;
		case MSG_SUCCESS_DIALOG:			
			dismissProgress();
			data = msg.getData();
			showSuccessDialog(data.getString("msg"));
			break;
		case MSG_REGISTER_RESULT:
			dismissProgress();
			showRegisterSuccess();
			break;
		}
	}
	
	public String getPhoneNumber()
	{
		Logger.logInfo("ApnRegister", "ServiceRegister.getPhoneNumber()...");
		TelephonyManager tM=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports, which may be null or empty on some SIMs.
		return tM.getLine1Number();
	}
	
	void postMessage(int what, String msgStr) {
    	// Wraps msgStr under the "msg" key so onHandleMessage can read it on the main thread.
    	Message msg = activityHandler.obtainMessage();
		msg.what = what;
		Bundle data = new Bundle();
		data.putString("msg",msgStr);
		msg.setData(data);
		activityHandler.sendMessage(msg);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// returned is set first, so any tick or poll that still runs stops instead of
		// rescheduling. removeCallbacks then drops the queued poll.
		returned = true;
		handler.removeCallbacks(queryRunnable);
		dismissProgress();
		countdown = 30;
		progressDialog = null;
		unregisterMainReceiver();
		if (null != smsReceiver) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		try {
			if (null != waitThread) waitThread.interrupt();
			if (null != autoRegThread) autoRegThread.interrupt();
			if (null != queryThread) queryThread.interrupt();	
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Goes the same way as closeActivity, except the main tab gets "isNormalFlow" set to
		// false. super.onKeyDown still runs afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismissProgress();
			countdown = 30;
			if (forgetPwdFlag == 6) {
				finish();
			}else {
				Intent intent = new Intent(context,NetPhoneMainTab.class);
				intent.putExtra("isNormalFlow", false);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean queryAutoRegister() {
		boolean bQueryResult = false;
		Logger.logInfo("ApnRegister","querySmsAutoRegAndGotoMain===>begin");
		try {
			bQueryResult = new SmsAutoRegister(context).querySmsAutoReg();
			Logger.logInfo("ApnRegister", "querySmsAutoRegAndGotoMain-bQueryResult="
					+ bQueryResult + ",ifReturn=" + returned);
			// A success counts only while the screen is active. After returned is set, the result
			// is logged and nothing else changes.
			if (bQueryResult && !returned) {
				regSucceeded = true;
				dismissProgress();
				countdown = 30;
				progressDialog = null;
				showRegisterSuccess();
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
		}
		Logger.logInfo("ApnRegister","querySmsAutoRegAndGotoMain===>bQueryResult=" + bQueryResult);
		return bQueryResult;
	}
	
	/**
	 * The finally block always removes the pending poll and, while neither returned nor
	 * regSucceeded is set, posts it again 3000 ms later, even when the query threw.
	 */
	final void runSmsAutoRegQuery() {
		try {
			Logger.logInfo("ApnRegister",
					"querySmsAutoRegRun===>begin,usePostWaitTime=" + (System.currentTimeMillis() - lastPostTime));
			Logger.logInfo("ApnRegister",
					"(begin)ifReturn=" + returned + ",RegSucc=" + regSucceeded);
			if (!returned && !regSucceeded) {
				queryAutoRegister();
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
		} finally {
			Logger.logInfo("ApnRegister", "->removeCallbacks");
			handler.removeCallbacks(queryRunnable);
			Logger.logInfo("ApnRegister", "(end)ifReturn=" + returned + ",RegSucc=" + regSucceeded);
			if (!returned && !regSucceeded) {
				lastPostTime = System.currentTimeMillis();
				Logger.logInfo("ApnRegister",
						"smsKeyReg--postDelayed--again=" + lastPostTime);
				handler.postDelayed(queryRunnable, 3000);
			}
			Logger.logInfo("ApnRegister", "querySmsAutoRegRun===>end");
		}
	}
	
	/**
	 * <p>
	 * 定时查询短信注册结果
	 * </p>
	 * 
	 */
	class RegisterQueryRunnable implements Runnable {

		/**
		 * Reference to the enclosing activity for code that receives this runnable.
		 */
		final KcWelcomeApnRegisterActivity activity = KcWelcomeApnRegisterActivity.this;

		private RegisterQueryRunnable() {}

		@Override
		public void run() {
			try {
				queryCount = queryCount + 1;
				Logger.logInfo("ApnRegister", "DisapearThread===>begin,queryCount="+ queryCount);
				// queryCount starts at 0. Runs 1 to 10 each start a query thread, and run 11
				// removes the callback and returns, so at most 10 queries run, about 3 seconds
				// apart.
				if (queryCount > 10) {
					Logger.logInfo("ApnRegister", "MaxQueryRegCount->removeCallbacks.return");
					handler.removeCallbacks(queryRunnable);
					return;
				}
				// Each run overwrites queryThread, so onDestroy interrupts only the most recent
				// query thread.
				queryThread = new Thread(new ObserverTask(this));
				queryThread.start();
			} catch (Exception e) {
				Logger.logErrorWithThrowable("ApnRegister",e.getMessage(), e);
			} finally {
				Logger.logInfo("ApnRegister", "DisapearThread===>end");
			}
		}

	}

	// 取消是不是要去进入首页
	private class CancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the success dialog still leads to the main tab and closes this screen.
			try {
				Intent intent = new Intent();
				intent.setClass(context, NetPhoneMainTab.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 点击确定是不是要去进入首页
	private class ClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Pressing the dialog button opens the main tab and closes this screen.
			try {
				Intent intent = new Intent();
				intent.setClass(context, NetPhoneMainTab.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
