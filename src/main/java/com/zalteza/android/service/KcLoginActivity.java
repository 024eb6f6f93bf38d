package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import org.json.JSONObject;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

public class KcLoginActivity extends KcBaseActivity {

	EditText accountInput;
	EditText pwdInput;
	// 忘记密码
	private TextView tipsText;

	private Button loginButton;

	private Button registerButton;

	private final char flagOff = '\u0000';

	private final char flagOn = '\u0001';

	char retryCount = flagOff;
	
	private Long startTime;

	/**
	 * 登陆用户名
	 */
	String account = "";

	/**
	 * 登陆密码
	 */
	String password = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);
		this.initViews();
		if (this.isLoggedIn()) {
			this.titleText.setText("切换账号");
		} else {
			this.titleText.setText("登陆账号");
		}
		this.showLeftNav();
		this.initLoginViews();
	}

	/**
	 * 初始化界面View
	 */
	private void initLoginViews() {
		accountInput = (EditText) this.findViewById(R.id.e_acount);
		this.styleEditText(accountInput);
		accountInput.setVisibility(View.VISIBLE);

		pwdInput = (EditText) this.findViewById(R.id.e_pwd);
		this.styleEditText(pwdInput);
		pwdInput.setVisibility(View.VISIBLE);

		tipsText = (TextView) this.findViewById(R.id.login_tips);
		tipsText.setText(Html.fromHtml("<u>" + "忘记密码?" + "</u>"));
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setOnClickListener(new ForgetPwdClickListener(this));
		loginButton = (Button) this.findViewById(R.id.e_login);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText("登录");
		loginButton.setOnClickListener(loginListener);

		if (this.isLoggedIn()) {
			registerButton = (Button) this.findViewById(R.id.e_register);
			registerButton.setVisibility(View.VISIBLE);
			registerButton.setText("新用户注册");
			registerButton.setOnClickListener(registerListener);
		}
	}

	// 登陆
	private View.OnClickListener loginListener = new LoginClickListener(this);

	// 注册新用户
	private View.OnClickListener registerListener = new RegisterClickListener(this);

	final void doLogin() {
		this.retryCount++;
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.login");
		bundle.putString("account", account);
		bundle.putString("pwd", HashUtils.md5(password));
		// 获取KC签名
		bundle.putString("sign", HashUtils.md5(account + "SIGN_KEY_PLACEHOLDER"));
		// 请求
		startRequest(bundle);
	}

	/**
	 * 启动请求，则添加接收返回信息的接口调用
	 * 
	 * @param bundle
	 */
	private void startRequest(Bundle bundle) {
		// 取消注册广播接收机
		unregisterMainReceiver();
		// 注册广播接收机
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.login");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		// 向服务后台发送请求信息
		Intent service = new Intent(this, CoreService.class);
		service.putExtras(bundle);
		startService(service);
		startTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1012, startTime/1000);
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msg = intent.getStringExtra("msg");
		Message message = activityHandler.obtainMessage();
		Bundle bundle = new Bundle();
		JSONObject json;
		// 登陆
		try {
			json = new JSONObject(msg);
			String result = json.getString("result");
			AppConfig.sendTimedEvent(2013, System.currentTimeMillis() - startTime);
			if (result.equals("0")) {
				// 登陆成功
				PrefsStore.putStringPref(this.context, "PREFS_PHONE_IMSI",
						getSubscriberId());
				PrefsStore.putStringPref(this.context, "PREFS_PHONE_NUMBER",
						json.getString("mobile"));
				PrefsStore.putStringPref(this.context, "PREFS_ID_OF_KC", json.getString("kcid"));
				PrefsStore.putStringPref(this.context, "PREFS_PASSWORD_OF_KC", password);
				try {
					PrefsStore.putStringPref(this.context, "call_time",
							json.getString("calltime"));
					PrefsStore.putStringPref(this.context, "balance_calltime",
							json.getString("balance_info"));
				} catch (Exception e) {
				}

				Intent succeedRegister = new Intent("com.zalteza.android.succeed_register");
				sendBroadcast(succeedRegister);

				bundle.putString("msg", "登录成功！");
				message.what = 0;

			} else if (result.equals("-10")) {
				// 重试登录，最多三次
				if (this.retryCount < 3) {
					doLogin();
					return;
				} else {
					bundle.putString("msg", json.getString("reason"));
					message.what = 1;
				}
			} else {
				bundle.putString("msg", json.getString("reason"));
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("msg", "登录失败，请稍后再试！");
			message.what = 1;
		}
		message.setData(bundle);
		activityHandler.sendMessage(message);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0: // 登录成功
			dismissProgress();
			finish();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		case 1: // 登录失败
			dismissProgress();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}

	}
}
