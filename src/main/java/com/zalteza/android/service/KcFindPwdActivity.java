package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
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
import com.zalteza.android.sildingscreen.KcWelcomeNewLoginActivity;

public class KcFindPwdActivity extends KcBaseActivity {

	private Button loginButton;

	private TextView infoText;

	EditText accountInput;
	
	Long startTime;

	private final char flagOn = '\u0001';

	private final char flagOff = '\u0000';

	private int backTarget = flagOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);
		this.initViews();
		this.titleText.setText("找回密码");
		this.showLeftNav();
		this.initFindPwdViews();
	}

	/**
	 * 初始化界面View
	 */
	private void initFindPwdViews() {
		accountInput = (EditText) this.findViewById(R.id.e_acount);
		accountInput.setHint(R.string.hintfindpwd);
		accountInput.setVisibility(View.VISIBLE);
		this.styleEditText(accountInput);
		String phoneNumber = PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER");
		accountInput.setText(phoneNumber);

		infoText = (TextView) this.findViewById(R.id.v_showinfo);
		infoText.setText(getResources().getString(R.string.getpwd_info));
		infoText.setVisibility(View.VISIBLE);

		loginButton = (Button) this.findViewById(R.id.e_login);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText("找回密码");
		loginButton.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new FindPwdClickListener(this);

	/**
	 * 启动请求，则添加接收返回信息的接口调用
	 * 
	 * @param bundle
	 */
	void startRequest(Bundle bundle) {
		// 取消注册广播接收机
		unregisterMainReceiver();
		// 注册广播接收机
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.findpassword");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		// 向服务后台发送请求
		Intent service = new Intent(this, CoreService.class);
		service.putExtras(bundle);
		startService(service);
		startTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1101, System.currentTimeMillis()/1000);
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msg = intent.getStringExtra("msg");
		Message message = activityHandler.obtainMessage();
		Bundle bundle = new Bundle();
		JSONObject json;
		// 找回密码
		try {
			json = new JSONObject(msg);
			String result = json.getString("result");
			AppConfig.sendTimedEvent(2102, System.currentTimeMillis() - startTime);
			if (result.equals("0")) {
				bundle.putString("msg", json.getString("reason"));
				message.what = 0;
			} else {
				// 找回密码失败
				bundle.putString("msg", json.getString("reason"));
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("msg", "找回密码失败，请稍后再试！");
			message.what = 1;
		}
		message.setData(bundle);
		activityHandler.sendMessage(message);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0: // get password success
			dismissProgress();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		case 1: // get password failed
			dismissProgress();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
		default:
			break;
		}
	}

	@Override
	protected void closeActivity() {
		handleBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBack() {
		backTarget = this.getIntent().getIntExtra("ungointo_forgetPwd", 0);
		if (backTarget == 0) { // 返回到新版登录界面
			Intent intent = new Intent();
			intent.setClass(this, KcWelcomeNewLoginActivity.class);
			startActivity(intent);
			finish();
		} else if(backTarget == 1 || backTarget == 2 || backTarget == 3 || backTarget == 4 || backTarget == 5){
			finish();
		}
	}
}
