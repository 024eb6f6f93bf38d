/*
 * Runs a two-step rebinding of the account's phone number. The first button press validates the
 * new number and password, then asks CoreService for a change_phone action, which sends a code by
 * SMS. On success, showValidateCodeUi reveals the code field and turns the same button into the
 * rebind action. That action sends bind_new_phone with the code. Each request registers a receiver
 * for its action, and onKcReceive turns the JSON reply into a handler message. onHandleMessage
 * then updates the UI on a 0 (success) or 1 (failure) code.
 */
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import org.json.JSONObject;
import com.zalteza.android.data2.HashUtils;

public class KcRebindActivity extends KcBaseActivity {

	/** 当前登录的手机号码 **/
	private TextView bindPhoneTitle;
	/** 新的手机号码 **/
	private EditText phoneInput;
	/** 密码 **/
	private EditText passwordInput;
	/** 忘记密码提示 **/
	private TextView forgotPasswordTips;
	private TextView moreTitle, moreInfo;
	/** 获取验证码OR重新绑定 **/
	private Button actionButton;
	private LinearLayout validateCodeLayout;
	EditText validateCodeInput;
	private Button validateCodeButton;
	/**
	 * Set when each request starts and subtracted in onKcReceive to report elapsed milliseconds,
	 * so a reply must come after its own start call.
	 */
	private Long changeTime, bindTime;
	/**
	 * Overwritten on every SendCodeListener click, even one that fails validation. The rebind
	 * request and the saved preference use this value, not whatever the phone field holds when
	 * rebind is pressed.
	 */
	private String newPhone = "";

	private final char charZero = 0;
	private final char charOne = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);

		initViews();
		titleText.setText("绑定手机");
		showLeftNav();
		initBindViews();
	}

	/**
	 * Reuses the kc_login layout and makes visible only the views this flow needs: the old number,
	 * the new number, the password, the forgotten-password link and the action button.
	 */
	private void initBindViews() {
		bindPhoneTitle = (TextView) findViewById(R.id.titile);
		bindPhoneTitle.setVisibility(View.VISIBLE);
		String currentNumber = PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER");
		bindPhoneTitle.setText("原绑定手机号：" + currentNumber);

		phoneInput = (EditText) findViewById(R.id.e_acount);
		phoneInput.setHint(R.string.hintbindphone);
		styleEditText(phoneInput);
		phoneInput.setVisibility(View.VISIBLE);

		passwordInput = (EditText) findViewById(R.id.e_pwd);
		passwordInput.setHint(R.string.hintbindpwd);
		styleEditText(passwordInput);
		passwordInput.setVisibility(View.VISIBLE);

		forgotPasswordTips = (TextView) findViewById(R.id.login_tips);
		forgotPasswordTips.setText(Html.fromHtml("<u>忘记密码?</u>"));
		forgotPasswordTips.setVisibility(View.VISIBLE);
		forgotPasswordTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KcRebindActivity.this, KcFindPwdActivity.class);
				intent.putExtra("ungointo_forgetPwd", 2);
				startActivity(intent);
			}

		});

		validateCodeLayout = (LinearLayout) findViewById(R.id.validate_code_layout);

		actionButton = (Button) findViewById(R.id.e_login);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText("获取验证码");
		// First stage only requests a code; showValidateCodeUi replaces this listener once a
		// change_phone request succeeds.
		actionButton.setOnClickListener(new SendCodeListener(true));

		moreTitle = (TextView) findViewById(R.id.v_showmoretitle);
		moreTitle.setVisibility(View.VISIBLE);

		moreInfo = (TextView) findViewById(R.id.v_showmoreinfo);
		moreInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the code request. The receiver is registered before the service is started, so the
	 * service's broadcast for this action has a listener when it arrives.
	 */
	private void startChangePhoneRequest(Bundle params) {
		showProgress();

		// 1 首先注册一个接收器，用于接收得到结果消息
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.change_phone");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// 2 激活服务，发送请求
		Intent service = new Intent(KcRebindActivity.this, CoreService.class);
		service.putExtras(params);
		startService(service);
		// Event 1091 gets the start time in whole seconds, while the matching 2092 event in
		// onKcReceive gets a duration in milliseconds.
		changeTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1091, changeTime / 1000);
	}

	/**
	 * Same sequence as startChangePhoneRequest but for the bind_new_phone action; bindTime feeds
	 * the 2094 duration event.
	 */
	final void startBindPhoneRequest(Bundle params) {
		showProgress();

		// 1 首先注册一个接收器，用于接收得到结果消息
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.bind_new_phone");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// 2 激活服务，发送请求
		Intent service = new Intent(KcRebindActivity.this, CoreService.class);
		service.putExtras(params);
		startService(service);
		bindTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1093, bindTime / 1000);
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);

		String responseString = intent.getStringExtra("msg");
		Message msg = this.activityHandler.obtainMessage();
		Bundle data = new Bundle();
		JSONObject json;
		try {
			json = new JSONObject(responseString);
			if (json.getString("result").equals("0")) {
				if (intent.getAction().equals("com.kc.logic.bind_new_phone")) {
					// Elapsed time, e.g. a reply 1500 ms after startBindPhoneRequest records 1500.
					AppConfig.sendTimedEvent(2094, System.currentTimeMillis() - bindTime);
					// 保存新手机号码
					PrefsStore.putStringPref(this.context, "PREFS_PHONE_NUMBER", newPhone);
					bindPhoneTitle.setText("原绑定手机号：" + newPhone);
					data.putString("msg", "绑定成功，您现在可以拨打电话了！");
					data.putBoolean("bindsuc", true);
				} else if (intent.getAction().equals("com.kc.logic.change_phone")) {
					AppConfig.sendTimedEvent(2092, System.currentTimeMillis() - changeTime);
					data.putString("msg", "获取成功，请稍后查看短信！");
					data.putBoolean("refresh", true);
				}
				msg.what = 0;
			} else {
				data.putString("msg", json.getString("reason"));
				msg.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the action is neither known one, no "msg" is put and the toast gets null.
			if (intent.getAction().equals("com.kc.logic.bind_new_phone")) {
				data.putString("msg", "绑定失败，请稍后再试！");
			} else if (intent.getAction().equals("com.kc.logic.change_phone")) {
				data.putString("msg", "获取失败，请稍后再试！");
			}
			msg.what = 1;
		}
		msg.setData(data);
		this.activityHandler.sendMessage(msg);

	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);

		switch (msg.what) {
		case 0: {
			dismissProgress();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			if (msg.getData().getBoolean("refresh")) {
				// "refresh" comes only from a successful change_phone reply, moving the screen to
				// its code-entry stage.
				showValidateCodeUi();
			} else if (msg.getData().getBoolean("bindsuc")) {
				// After a bind, the screen finishes, a broadcast asks the settings screen to
				// close, and the main tabs switch to index 0.
				this.finish();
				// 关闭设置界面
				Intent intent = new Intent();
				intent.setAction("com.sangcall.action.closesettingview");
				this.sendBroadcast(intent);

				// 调回主页面
				NetPhoneMainTab.changeTab(0);
			}
		}
			break;
		case 1: {
			dismissProgress();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
		}
			break;
		}
	}

	private void showValidateCodeUi() {
		validateCodeLayout.setVisibility(View.VISIBLE);
		validateCodeInput = (EditText) findViewById(R.id.validate_code_edit);
		validateCodeButton = (Button) findViewById(R.id.validate_code_button);
		// The resend button sends another change_phone request with the same validation; showing
		// this stage again just re-applies the same views and listeners.
		validateCodeButton.setOnClickListener(new SendCodeListener(false));

		actionButton.setText("重新绑定");
		actionButton.setOnClickListener(rebindListener);
	}

	private View.OnClickListener rebindListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Spaces are stripped before the length check, so "12 34" counts as the 4-character
			// minimum.
			String cardValidateCode = validateCodeInput.getText().toString().replaceAll(" ", "");
			if (cardValidateCode != null && cardValidateCode.length() >= 4) {
				showProgress("正在提交请求,请稍候...");
				Bundle params = new Bundle();
				params.putString("action", "com.kc.logic.bind_new_phone");

				String kcid = PrefsStore.getStringPref(KcRebindActivity.this.context,
						"PREFS_ID_OF_KC");
				// The password is read again and hashed at this moment, so an edit after the code
				// request is what gets sent.
				String pwd = HashUtils.md5(passwordInput.getText().toString());
				// The sign is the MD5 of the stored kcid joined with a fixed suffix, the same form
				// the code request uses.
				String sign = HashUtils.md5(kcid + "SIGN_KEY_PLACEHOLDER");

				params.putString("kcid", kcid);
				params.putString("pwd", pwd);
				params.putString(AppConfig.PARAM_PIN, cardValidateCode);
				params.putString("new_phone", newPhone);
				params.putString("sign", sign);

				KcRebindActivity.this.startBindPhoneRequest(params);
			} else {
				helper.show("请输入验证码", Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Validates the new number and the password, then sends a change_phone request. The
	 * constructor flag is stored on the instance.
	 */
	private class SendCodeListener implements View.OnClickListener {

		boolean change = true;

		public SendCodeListener(boolean isChange) {
			this.change = isChange;
		}

		@Override
		public void onClick(View view) {
			newPhone = phoneInput.getText().toString().replaceAll(" ", "");
			String pwdString = passwordInput.getText().toString();
			// The new number must have at least 5 characters after space removal, e.g. "138 00"
			// becomes "13800" and passes, while "13 8" becomes "138" and is rejected.
			if (newPhone == null || newPhone.length() < 5) {
				helper.show("请输入新手机号", Toast.LENGTH_SHORT);
			} else if (pwdString == null || pwdString.length() < 1) {
				helper.show("请输入密码!", Toast.LENGTH_SHORT);
			} else {
				showProgress("正在提交获取请求,请稍候...");
				Bundle params = new Bundle();
				params.putString("action", "com.kc.logic.change_phone");

				String kcid = PrefsStore.getStringPref(KcRebindActivity.this.context,
						"PREFS_ID_OF_KC");
				String pwd = HashUtils.md5(pwdString);
				String sign = HashUtils.md5(kcid + "SIGN_KEY_PLACEHOLDER");

				params.putString("kcid", kcid);
				params.putString("pwd", pwd);
				params.putString("new_phone", newPhone);
				params.putString("sign", sign);

				KcRebindActivity.this.startChangePhoneRequest(params);
			}
		}
	}
}
