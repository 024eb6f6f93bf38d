/*
 * Runs account registration from a single account field. The click handler checks the input and
 * signs it, then starts CoreService with a register action after registering a receiver for the
 * reply. onKcReceive parses the JSON result. If the user is not yet logged in, it first waits for
 * the automatic login to save the account. The title and message then go to the handler, which
 * shows them in a non-cancelable dialog.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import org.json.JSONObject;
import com.zalteza.android.data2.HashUtils;

public class KcRegisterActivity extends KcBaseActivity {

	EditText phoneInput;
	private TextView infoText;
	private Button registerButton;
	/**
	 * Set in startRegisterRequest; onKcReceive subtracts it for the 2003 duration event.
	 */
	private Long startTime;

	private final char charZero = 0;
	private final char charOne = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);

		initViews();
		titleText.setText("注册帐号");
		showLeftNav();
		initRegisterViews();
	}

	private void initRegisterViews() {
		phoneInput = (EditText) findViewById(R.id.e_acount);
		phoneInput.setHint(R.string.hintregister);
		phoneInput.setVisibility(View.VISIBLE);
		styleEditText(phoneInput);

		infoText = (TextView) findViewById(R.id.v_showinfo);
		infoText.setText(getResources().getString(R.string.register_info));
		infoText.setVisibility(View.VISIBLE);

		registerButton = (Button) findViewById(R.id.e_login);
		registerButton.setVisibility(View.VISIBLE);
		registerButton.setText("注册");
		registerButton.setOnClickListener(registerListener);
	}

	/**
	 * The receiver is registered before the service starts, so the register broadcast has a
	 * listener. Event 1002 gets the start time in seconds.
	 */
	private void startRegisterRequest(Bundle params) {
		showProgress();

		// 1 首先注册一个接收器，用于接收得到结果消息
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.register");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// 2 激活服务，发送请求
		Intent service = new Intent(KcRegisterActivity.this, CoreService.class);
		service.putExtras(params);
		startService(service);

		startTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1002, startTime / 1000);

	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);

		String responseString = intent.getStringExtra("msg");
		Message msg = this.activityHandler.obtainMessage();
		Bundle data = new Bundle();
		JSONObject json;
		// Marks when the reply arrived; the login wait below is measured from here, not from the
		// request start.
		Long waitStartTime = System.currentTimeMillis();
		try {
			AppConfig.sendTimedEvent(2003, System.currentTimeMillis() - startTime);
			json = new JSONObject(responseString);
			String result = json.getString("result");

			// 注册时自动登录
			if (!isLoggedIn()) {
				PrefsStore.loginInProgress = true;// 正在尝试登陆

				// Checks once a second whether the account has been saved, giving up after 30
				// seconds, so the reply is held back up to about that long.
				while (System.currentTimeMillis() - waitStartTime < 30 * 1000
						&& !PrefsStore.isAccountSaved(context)) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The welcome dialog is used only when login completed and a non-blank
				// registerMessage exists; otherwise the server's result decides the text.
				if (isLoggedIn() && AppConfig.registerMessage != null
						&& AppConfig.registerMessage.trim().length() > 0) {// 注册成功
					data.putString("message", AppConfig.registerMessage);
					data.putString("title",
							getResources().getString(R.string.welcome_main_registersucc_title));
					msg.what = 0;
				} else {
					if (result.equals("0")) {
						data.putString("message",
								getResources().getString(R.string.register_successsumbitmsg));
						data.putString("title", getResources().getString(R.string.lb_alter));
					} else {
						data.putString("message", json.getString("reason"));
						data.putString("title", getResources().getString(R.string.lb_alter));
					}
					// This branch always uses code 0, even when the server reported a failure
					// reason.
					msg.what = 0;
				}
			} else if (result.equals("0")) {
				data.putString("title", getResources().getString(R.string.lb_alter));
				data.putString("message",
						getResources().getString(R.string.register_successsumbitmsg));
				msg.what = 0;
			} else {
				data.putString("title", getResources().getString(R.string.lb_alter));
				data.putString("message", json.getString("reason"));
				msg.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data.putString("title", getResources().getString(R.string.lb_alter));
			data.putString("message", "注册失败，请稍后再试！");
			msg.what = 1;
		}
		msg.setData(data);
		this.activityHandler.sendMessage(msg);
	}

	/**
	 * Codes 0 and 1 are handled the same way; the split only records which branch of onKcReceive
	 * produced the message.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0:
		case 1: {
			dismissProgress();
			String title = msg.getData().getString("title");
			String message = msg.getData().getString("message");
			// An empty message skips the dialog, but the progress dialog is still dismissed.
			if (msg != null && !"".equals(message)) {
				showMessageNoCancel(title, message, false);
			}
		}
			break;
		}
	}

	View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String userID = phoneInput.getText().toString().replaceAll(" ", "");
			// The account must have at least 5 characters after spaces are removed.
			if (userID == null || userID.length() < 5) {
				helper.show("请输入账号", Toast.LENGTH_SHORT);
			} else {
				showProgress();
				Bundle params = new Bundle();
				params.putString("action", "com.kc.logic.register");
				// The sign is the MD5 of the account text joined with a fixed suffix, the same
				// form the rebind flow uses with kcid.
				String sign = HashUtils.md5(userID + "SIGN_KEY_PLACEHOLDER");

				params.putString("kcid", userID);
				params.putString("sign", sign);

				KcRegisterActivity.this.startRegisterRequest(params);
			}
		}
	};

}
