/*
 * Change-password screen that reuses the kc_login layout by revealing its three password fields, a
 * forgot-password link and a submit button. startUpdatePwd registers for the
 * "com.kc.logic.updatepwd" broadcast and starts CoreService with the request bundle. onKcReceive
 * parses the JSON reply, stores newPwd on success, and posts what 0 or 1 with a "msg" text to
 * activityHandler. onHandleMessage clears all three fields and shows that text in both cases.
 * Timing events are sent on creation and when the reply arrives.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import org.json.JSONObject;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.sildingscreen.KcWelcomeNewLoginActivity;

public class KcUpdatePwdActivity extends KcBaseActivity {
	private TextView forgotPwdView;
	private Button submitButton;
	private TextView showMoreTitleView;
	private TextView showMoreInfoView;
	/**
	 * Set first thing in onCreate and reused in onKcReceive to measure the milliseconds between
	 * opening the screen and receiving the reply.
	 */
	Long startTime;
	EditText oldPwdField, newPwdField, confirmPwdField;
	/**
	 * Stored as the saved password when the reply reports "0", so it must hold the new value
	 * before startUpdatePwd is called; it starts empty.
	 */
	String newPwd = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		// Sent in whole seconds, because startTime / 1000 drops the milliseconds, e.g. 98765 ms
		// becomes 98.
		AppConfig.sendTimedEvent(1134,(startTime/1000));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);
		
		initViews();

		titleText.setText("修改密码");
		showLeftNav();
		initPwdViews();
	}

	private void initPwdViews() {

		// The layout's existing fields are reused: the old-password field gets its own hint, while
		// the two new-password fields keep the layout's hints.
		oldPwdField = (EditText) findViewById(R.id.e_pwd);
		oldPwdField.setHint(R.string.hintoldpwd);
		oldPwdField.setVisibility(View.VISIBLE);
		styleEditText(oldPwdField);
		

		newPwdField = (EditText) findViewById(R.id.new_pwd);
		newPwdField.setVisibility(View.VISIBLE);
		styleEditText(newPwdField);
		

		confirmPwdField = (EditText) findViewById(R.id.new_pwd2);
		confirmPwdField.setVisibility(View.VISIBLE);
		styleEditText(confirmPwdField);

		forgotPwdView = (TextView) findViewById(R.id.login_tips);
		// Html.fromHtml renders the underline tag, so the link text appears underlined.
		forgotPwdView.setText(Html.fromHtml("<u>忘记密码?</u>"));
		forgotPwdView.setVisibility(View.VISIBLE);
		forgotPwdView.setOnClickListener(new UpdatePwdForgetListener(
				this));

		submitButton = (Button) findViewById(R.id.e_login);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("修改密码");
		submitButton.setOnClickListener(submitListener);
		showMoreTitleView = (TextView) findViewById(R.id.v_showmoretitle);
		showMoreInfoView = (TextView) findViewById(R.id.v_showmoreinfo);
		showMoreTitleView.setVisibility(View.VISIBLE);
		showMoreInfoView.setText("密码位数为6-16位，密码可以是任意字符组合。");
		showMoreInfoView.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener submitListener = new UpdatePwdSubmitListener(this);

	void startUpdatePwd(Bundle queryData) {
		unregisterMainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.updatepwd");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// The bundle goes to CoreService unchanged as extras; the reply arrives on the action
		// registered above.
		Intent it = new Intent(this, CoreService.class);
		it.putExtras(queryData);
		startService(it);
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msgData = intent.getStringExtra("msg");

		Message msg = activityHandler.obtainMessage();
		Bundle data = new Bundle();
		try {
			JSONObject response = new JSONObject(msgData);
			String result = response.getString("result");
			// The elapsed time is sent before the result is checked, so it is recorded for both
			// success and failure replies, but not when parsing fails earlier.
			AppConfig.sendTimedEvent(2135,(System.currentTimeMillis()-startTime));
			// Only "0" counts as success. Any other result reads "reason", and a missing reason
			// throws into the catch, which gives the generic failure text.
			if (result.equals("0")) {
				PrefsStore.putStringPref(this.context,
						"PREFS_PASSWORD_OF_KC", newPwd);
				data.putString("msg", "密码修改成功！");
				msg.what = 0;
			} else {
				String reason;
				reason = response.getString("reason");
				data.putString("msg", reason);
				msg.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data.putString("msg", "密码修改失败，请稍候再试！");
			msg.what = 1;
		}

		msg.setData(data);
		activityHandler.sendMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Success and failure are handled alike. All fields are cleared, so a failed attempt must
		// be retyped, and the text set in onKcReceive is shown as a toast.
		case 0:
		case 1: {
			dismissProgress();
			oldPwdField.setText("");
			newPwdField.setText("");
			confirmPwdField.setText("");
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			// old_goin defaults to true, so a caller that sets nothing is sent on to
			// KcWelcomeNewLoginActivity; only an explicit false just closes this screen.
			boolean result = intent.getBooleanExtra("old_goin", true);
			if (result) {
				Intent menuIntent = new Intent();
				menuIntent.setClass(KcUpdatePwdActivity.this,
						KcWelcomeNewLoginActivity.class);
				KcUpdatePwdActivity.this.startActivity(menuIntent);
				KcUpdatePwdActivity.this.finish();
			} else {
				KcUpdatePwdActivity.this.finish();
			}
		}
		// super.onKeyDown still runs after finish, so the base class also receives every key,
		// including back.
		return super.onKeyDown(keyCode, event);
	}
}
