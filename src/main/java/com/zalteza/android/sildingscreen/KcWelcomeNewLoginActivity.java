/*
 * Runs the manual login screen, pre-filled from the "userid" and "pwd" intent extras. doLogin
 * builds a request bundle with MD5 hashes of the password and of a signature. startLoginService
 * then registers a receiver for "com.kc.logic.login" and starts CoreService with that bundle.
 * onKcReceive parses the reply and saves the account on result "0". It posts message 0 or 1, and
 * onHandleMessage shows a toast and either opens the main tab or stays. Back and close depend on
 * the "ungointo_forgetPwd" and "old_goin" extras, which decide whether to finish or to return to a
 * register screen.
 */
package com.zalteza.android.sildingscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.SmsAutoRegister;
import org.json.JSONObject;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

/**
 * 用户手动登录界面
 */
public class KcWelcomeNewLoginActivity extends KcBaseActivity {

	private Button loginButton;  //登录
	
	private Button regButton;  // 注册按钮
	
	EditText accountEdit;  // 手机号码框
	EditText pwdEdit ;      // 密码输入框
	
	private TextView forgetPwdText;
	private String userId;  //用户手机号码
	String password; // 用户密码
	
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	private Long loginStartTime;  //登录开始时间
	
	private final char zeroChar = 0;
	private final char oneChar = 1;
	/**
	 * Taken from the "phoneRegFlag" extra. The value 0 makes onResume open the dialer with the
	 * service number once.
	 */
	private int phoneRegFlag = 1; // 为0时进入页面后拨打客服电话
	/**
	 * The value 6 means the screen was opened from the forgot-password flow. It is read again from
	 * the intent on every close or back, and when it is 6 the register button is shown.
	 */
	int forgetPwdFlag = 0; // 判断是否从forgetPwd进入 6 - 进入
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_welcome_manual_login);
		initViews();
		titleText.setText("登录");
		showLeftNav();
		initLoginViews();
	}
	
	@Override
	protected void closeActivity() {
		forgetPwdFlag = getIntent().getIntExtra(
				"ungointo_forgetPwd", 0);
		if (forgetPwdFlag == 6) {
			finish();
		}else {
			goBackOrRegister();
		}
	}
	
	/**
     * 初始化view
     */
	private void initLoginViews(){
		   Intent intent = getIntent();
		   userId = intent.getStringExtra("userid");
		   password = intent.getStringExtra("pwd");
		   accountEdit=(EditText) findViewById(R.id.welcome_logon);
		   pwdEdit=(EditText) findViewById(R.id.welcome_logon_pwd);
		   accountEdit.setText(userId);
		   pwdEdit.setText(password);
		   styleEditText(accountEdit);
		   styleEditText(pwdEdit);
		   
		   loginButton=(Button) findViewById(R.id.welcome_manual_login_btn);
		   loginButton.setOnClickListener(loginClickListener);
		   
		   forgetPwdFlag = getIntent().getIntExtra(
					"ungointo_forgetPwd", 0);
		   phoneRegFlag = intent.getIntExtra("phoneRegFlag", 1);
		   if (forgetPwdFlag == 6) {
			   	regButton = (Button) findViewById(R.id.welcome_manual_reg_btn);
			   	regButton.setOnClickListener(regClickListener);
				regButton.setVisibility(View.VISIBLE);
			}
		   
		   forgetPwdText = (TextView) findViewById(R.id.goGetPwd);
		   forgetPwdText.setText(Html.fromHtml("<u>忘记密码?</u>"));
		   forgetPwdText.setOnClickListener(forgetPwdClickListener);
	}
	
	/**
	 * 进入注册页面监听
	 */
	private View.OnClickListener regClickListener = new GoToRegisterListener(this);
	
	boolean enabled = true;
	//登录按钮监听
	private View.OnClickListener loginClickListener = new LoginClickListener(this);
	
	// 忘记密码点击监听事件
	private View.OnClickListener forgetPwdClickListener = new ForgetPwdClickListener(this);

	void doLogin(final String userid, final String pwd) {
		// 得到IMSI
		String imsi = new SmsAutoRegister(context).readDeviceId();

		Bundle data = new Bundle();
		data.putString("action", "com.kc.logic.login");
		data.putString("account", userid);
		// The raw password is never put in the bundle, only its MD5. The "sign" field is the MD5
		// of the user id joined with a fixed string.
		data.putString("pwd", HashUtils.md5(pwd));
		data.putString("imsi", imsi);
		// v, brandid and pv are passed through from stored preferences.
		data.putString("v",
				PrefsStore.getStringPref(context,
						"DfineV"));
		data.putString("brandid",
				PrefsStore.getStringPref(context,
						"DfineBrandid"));
		data.putString("pv",
				PrefsStore.getStringPref(context,
						"DfinePv"));
		data.putString("sign", HashUtils.md5(userid + "SIGN_SALT_PLACEHOLDER"));
		startLoginService(data);
	}
	
	/*
	 * Login through CoreService action:com.kc.logic.login account=? (mobile no
	 * or other alien account), pwd, imsi, v, brandid
	 */
	private void startLoginService(Bundle data) {
		// Clears the previous main receiver before a new KcBroadcastReceiver is created and
		// registered for the login action.
		unregisterMainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.login");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent intent = new Intent(KcWelcomeNewLoginActivity.this, CoreService.class);
		intent.putExtras(data);
		startService(intent);
		// The start time is kept so onKcReceive can report the elapsed milliseconds. If a reply
		// arrives while it is still null, the unboxing throws and the generic failure text is
		// posted.
		loginStartTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1012, loginStartTime/1000);
	}

	@Override
	protected void onKcReceive(Context receiverContext, Intent intent) {
		super.onKcReceive(receiverContext, intent);
		String notifyMsg = intent.getStringExtra("msg");
		Message msg = activityHandler.obtainMessage();
		Bundle data = new Bundle();
		try {
			JSONObject response = new JSONObject(notifyMsg);
			String result = response.getString("result");
			// The timing event is sent before the result is checked, so it covers failed logins
			// too.
			AppConfig.sendTimedEvent(2013, System.currentTimeMillis()-loginStartTime);
			if (result.equals("0")) {// 成功
				// On success the kcid, password, mobile and subscriber id are saved to preferences
				// before the broadcast is sent.
				String imsi = getSubscriberId();
				String mobile = response.getString("mobile");

				// 保存Mobile, KCID, 密码, IMSI
				String kcid = response.getString("kcid");
				PrefsStore.putStringPref(context, "PREFS_ID_OF_KC",
						kcid);
				PrefsStore.putStringPref(context, "PREFS_PASSWORD_OF_KC",
						password);
				PrefsStore.putStringPref(context, "PREFS_PHONE_NUMBER",
						mobile);
				PrefsStore.putStringPref(context, "PREFS_PHONE_IMSI", imsi);
				
				// 记录时长
				try {
					// Call time and balance are optional. Their absence does not change the
					// success message.
					String call_time = response.getString("calltime");
					PrefsStore.putStringPref(context, "call_time",
							call_time);
					String balance_calltime = response.getString("balance_info");
					PrefsStore.putStringPref(context, "balance_calltime",
							balance_calltime);
				} catch (Exception e) {
				}
				
				sendBroadcast(new Intent("com.zalteza.android.succeed_register"));  // 用户登录成功发送消息
				data.putString("msg", "保存成功！您现在就可以拨打电话啦！");
				msg.what = 0;

			} else {// 服务器返回有问题:结果码非0
				// A non-zero result shows the server's "reason" as the toast text.
				data.putString("msg", response.getString("reason"));
				msg.what = 1;

			}
		} catch (Exception e) {
			// Any parse failure or missing field maps to message 1 with a generic retry text.
			e.printStackTrace();
			data.putString("msg", "登录失败，请稍后再试！");
			msg.what = 1;

		}
		msg.setData(data);
		activityHandler.sendMessage(msg);
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		Bundle data;
		switch (msg.what) {
		case 0:
			dismissProgress();
			data = msg.getData();
			helper.show(data.getString("msg"), Toast.LENGTH_SHORT);
			// CLEAR_TOP brings an existing main tab to the front instead of stacking a new one.
			// The screen then finishes and calls ActivityManager.restartPackage for this package.
			Intent intent = new Intent(KcWelcomeNewLoginActivity.this, NetPhoneMainTab.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish(); //login success to finish
			ActivityManager am=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
			am.restartPackage(getPackageName());
			break;
		case 1:
			dismissProgress();
			data = msg.getData();
			helper.show(data.getString("msg"), Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		String serviceNumberString;
		serviceNumberString = PrefsStore.getStringPref(context,
				"service_phone");
		// A null or empty "service_phone" preference falls back to the string resource.
		if (serviceNumberString == null || "".equals(serviceNumberString)) {
			serviceNumberString = getString(R.string.ap_kf_mobile);
		}
		// 需要时拨打客服电话
		if (phoneRegFlag == 0) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ serviceNumberString)));
			// Resetting the flag to 1 stops later resumes from opening the dialer again.
			phoneRegFlag = 1;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 判断返回哪个页面
	 */
	private void goBackOrRegister() {
		// "AutoReg" comes from KcWelcomeApnRegisterActivity.onSetup and returns to that screen.
		// "ManualReg" returns to the manual register screen. Any other value, including null, just
		// finishes.
		String old_goin = getIntent().getStringExtra("old_goin");
		if ("AutoReg".equals(old_goin)) {
			Intent intent = new Intent();
			intent.putExtra("nocmwap", 0);
			intent.setClass(this, KcWelcomeApnRegisterActivity.class);
			startActivity(intent);
			finish();
		}else if ("ManualReg".equals(old_goin)) {
			Intent intent = new Intent();
			intent.putExtra("nocmwap", 0);
			intent.setClass(this, KcWelcomeNewRegisterActivity.class);
			startActivity(intent);
			finish();
		}else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same routing as closeActivity, and super.onKeyDown still runs afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			forgetPwdFlag = getIntent().getIntExtra(
					"ungointo_forgetPwd", 0);
			if (forgetPwdFlag == 6) {
				finish();
			}else {
				goBackOrRegister();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
