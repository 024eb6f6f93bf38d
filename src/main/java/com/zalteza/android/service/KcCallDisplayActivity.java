/*
 * Queries, turns on, stops auto-renewal of, and turns off the outgoing caller-number display
 * service through signed CoreService requests, then draws one of three states. Every request goes
 * through sendOperation, and the single reply action is read in onKcReceive according to the
 * operation field, so that field must name the request in flight when the reply arrives. Replies
 * are saved as CallDispState ("0" on, "1" off, "2" auto-renewal stopped) plus ValidityTime and
 * passed on as handler messages 0 to 5 or 107. onHandleMessage closes the progress dialog and
 * draws the matching state.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.DialogInterface;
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
import org.json.JSONObject;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;

/**
 * 去电显号
 */
public class KcCallDisplayActivity extends KcBaseActivity {
	private final String logTag = "KcCallDisplayActivity";
	private Button actionButton, turnOffButton, disableButton;
	TextView infoText;
	private LinearLayout moreLayout;
	/**
	 * True only after a successful open, so message 0 shows the success dialog only then; a search
	 * answering 0 sets it back to false.
	 */
	private boolean enabled = false;
	private View.OnClickListener openClickListener = new CallDisplayOpenListener(
			this), stopClickListener = new CallDisplayStopListener(this);
	View.OnClickListener cancelClickListener = new CallDisplayCancelListener(this);
	/**
	 * Millisecond start times of the last request and of the last open, used to report elapsed
	 * time when the replies arrive.
	 */
	private Long searchStartTime,openStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppConfig.sendTimedEvent(1081, System.currentTimeMillis()/1000);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_call_display);

		initViews();

		titleText.setText("去电显号");

		showLeftNav();
		
		findDisplayViews();
	}

	private void findDisplayViews() {
		infoText = (TextView) this.findViewById(R.id.call_display_info);
		actionButton = (Button) this.findViewById(R.id.call_display_button);
		actionButton.setVisibility(View.VISIBLE);
		moreLayout = (LinearLayout) this.findViewById(R.id.moreLayout);
		disableButton = (Button) this.findViewById(R.id.disableButton);
		turnOffButton = (Button) this.findViewById(R.id.turnOffButton);
		
		this.queryStatus();
	}

	/**
	 * Marks the operation as a search before sending, so the reply is read as a status query.
	 */
	final void queryStatus() {
		this.showProgress(this.getResources().getString(R.string.loading_special_info));
		operation = OperateType.OPERATE_SEARCH;
		sendOperation("search");
	}

	/**
	 * Swaps the receiver, then starts CoreService with the operate word; the signature is the MD5
	 * of id, hashed password, operate word and a fixed salt, so each operation signs differently.
	 */
	private void sendOperation(String operate) {
		this.unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.openservice");
		this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		this.registerReceiver(this.receiver, filter);

		String kcid = PrefsStore.getStringPref(context, "PREFS_ID_OF_KC");
		String pwd = HashUtils.md5(PrefsStore.getStringPref(context,
				"PREFS_PASSWORD_OF_KC"));
		String sign = HashUtils.md5(kcid + pwd + operate
				+ "YOUR_SIGN_SALT");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.openservice");
		bundle.putString("uid", kcid);
		bundle.putString("pwd", pwd);
		bundle.putString("operate", operate);
		bundle.putString("sign", sign);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(bundle);
		this.startService(intent);
		
		// Set for every operation, though only the search reply reads it.
		searchStartTime = System.currentTimeMillis();
	}

	enum OperateType {
		OPERATE_SEARCH, OPERATE_OPEN, OPERATE_CANCEL, OPERATE_STOP
	}

	OperateType operation;

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);

		String msg = intent.getStringExtra("msg");

		Message message = activityHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			JSONObject json = new JSONObject(msg);
			// The result arrives as a string and is parsed to int; a non-numeric value throws and
			// goes to the catch branch.
			int result = Integer.parseInt(json.getString("result"));
			Logger.logInfo(logTag, "进入时，获得当前来电业务返回码：" + result);
			
			if (operation == OperateType.OPERATE_SEARCH) {
				AppConfig.sendTimedEvent(2084, System.currentTimeMillis()-searchStartTime);
				// Search outcomes: 0 means on and stores the renewal time, 1 off, 2 auto-renewal
				// stopped with its renewal time; any other code becomes message 5, which falls
				// back to the saved state.
				switch (result) {
				case 0:
					enabled = false;
					PrefsStore.putStringPref(context, "CallDispState", "0");

					PrefsStore.putStringPref(context, "ValidityTime",
							json.getString("renewal_time"));

					message.what = 0;

					break;
				case 1: // 服务已关闭
					PrefsStore.putStringPref(context, "CallDispState", "1");

					message.what = 1;

					break;
				case 2:
					PrefsStore.putStringPref(context, "CallDispState", "2");
					PrefsStore.putStringPref(context, "ValidityTime",
							json.getString("renewal_time"));

					message.what = 2;
					break;
				default:
					message.what = 5;
					break;
				}
			} else if (operation == OperateType.OPERATE_OPEN) {
				AppConfig.sendTimedEvent(2085, System.currentTimeMillis()-openStartTime);

				switch (result) {
				case 0:
					// Only this branch sets enabled, so only an open brings up the success dialog
					// in message 0.
					enabled = true;
					PrefsStore.putStringPref(context, "CallDispState", "0");

					PrefsStore.putStringPref(context, "ValidityTime",
							json.getString("renewal_time"));
					Logger.logInfo(logTag, "Resource.validity开通了:"
							+ "ValidityTime");
					message.what = 0;

					break;
				// Failed opens, cancels and stops all become message 107, which toasts the
				// server's reason.
				default:
					bundle.putString("msg", json.getString("reason"));
					message.what = 107;
					break;
				}
			} else if (operation == OperateType.OPERATE_CANCEL) {
				switch (result) {
				case 0:
					PrefsStore.putStringPref(context, "CallDispState", "2");

					message.what = 4;

					break;
				default:
					bundle.putString("msg", json.getString("reason"));
					message.what = 107;
					break;
				}
			} else if (operation == OperateType.OPERATE_STOP) {
				switch (result) {
				case 0:
					PrefsStore.putStringPref(context, "CallDispState", "1");

					message.what = 3;

					break;
				default:
					bundle.putString("msg", json.getString("reason"));
					message.what = 107;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed search falls back to the saved state through message 5, while each failed
			// change toasts a fixed text for that operation.
			if (operation == OperateType.OPERATE_SEARCH) {
				message.what = 5;
			} else if (operation == OperateType.OPERATE_OPEN) {
				bundle.putString("msg", "开通去电显号失败，请稍后再试");
				message.what = 107;
			} else if (operation == OperateType.OPERATE_CANCEL) {
				bundle.putString("msg", "停止自动续费失败，请稍后再试");
				message.what = 107;
			} else if (operation == OperateType.OPERATE_STOP) {
				bundle.putString("msg", "关闭去电显号失败，请稍后再试");
				message.what = 107;
			}
		}
		message.setData(bundle);
		activityHandler.sendMessage(message);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Every message closes the progress dialog first, whatever its code.
		this.dismissProgress();

		switch (msg.what) {
		case 0:
			if (this.enabled) {
				this.showMessageDialog(
						R.string.app_name,
						this.getResources().getString(
								R.string.turn_on_success));
			}

			this.showOpenedState();
			break;
		case 1:
			this.showClosedState();
			break;
		case 2:
			this.showCancelledState();
			break;
		case 3:
			this.showClosedState();
			break;
		case 4:
			this.showCancelledState();
			break;
		case 5:
			// Shows the state last saved; nothing saved or an unknown value shows the error state
			// with a retry button.
			String state = PrefsStore.getStringPref(context, "CallDispState");
			if (state.equals("0")) {
				this.showOpenedState();
			} else if (state.equals("2")) {
				this.showCancelledState();
			} else if (state.equals("1")) {
				this.showClosedState();
			} else {
				this.showErrorState();
			}

			break;
		case 107:
			this.helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Falls back to a fixed string when no validity time is stored, and wires both the
	 * stop-renewal and the turn-off buttons.
	 */
	private void showOpenedState() {
		String validityTime = "".equals(PrefsStore.getStringPref(context,
				"ValidityTime")) ? this.getResources().getString(R.string.invalid_after_one_month)
				: PrefsStore.getStringPref(context, "ValidityTime");
		infoText.setText(this.getResources().getString(R.string.turn_on_success_msg,
				validityTime));
		actionButton.setVisibility(View.GONE);
		moreLayout.setVisibility(View.VISIBLE);
		disableButton.setOnClickListener(cancelClickListener);
		turnOffButton.setOnClickListener(stopClickListener);
	}

	private void showErrorState() {
		infoText.setText("服务器异常，请稍候再试！");
		moreLayout.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText("重试");
		actionButton.setOnClickListener(new CallDisplayRefreshListener(this));
	}

	private void showClosedState() {
		infoText.setText(this.getString(R.string.about_display_caller_number_turn_on));
		moreLayout.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setEnabled(true);
		actionButton.setText(this.getString(R.string.turn_on_show_caller_number_msg));
		actionButton.setOnClickListener(openClickListener);
	}

	/**
	 * Hides the stop-renewal button, since renewal is already stopped, and leaves only turn-off.
	 */
	private void showCancelledState() {
		infoText.setText(this.getString(R.string.disable_sussable_msg,
				"".equals(PrefsStore.getStringPref(context, "ValidityTime")) ? this
						.getString(R.string.invalid_after_one_month)
						: PrefsStore.getStringPref(context,
								"ValidityTime")));
		actionButton.setVisibility(View.GONE);
		moreLayout.setVisibility(View.VISIBLE);
		disableButton.setVisibility(View.GONE);
		turnOffButton.setOnClickListener(stopClickListener);
	}

	/**
	 * Dialog listener for the words "open", "cancel" and "stop": shows the matching progress text
	 * and sends the word as the operation; it leaves the operation field unchanged, and
	 * onKcReceive reads the reply by that field.
	 */
	class OperationConfirmListener implements DialogInterface.OnClickListener {

		private String action = "";

		public OperationConfirmListener(String action) {
			this.action = action;
		}

		public void onClick(DialogInterface dialog, int which) {
			String msg = "";
			if ("open".equals(action)) {
				// Recording this start lets the open reply report how long turning on took.
				openStartTime = System.currentTimeMillis();
				AppConfig.sendTimedEvent(1083, openStartTime/1000);
				msg = KcCallDisplayActivity.this.getString(R.string.turnning_on_msg);
			} else if ("cancel".equals(action)) {
				msg = KcCallDisplayActivity.this.getString(R.string.diable_xufei);
			} else if ("stop".equals(action)) {
				msg = KcCallDisplayActivity.this.getString(R.string.turnning_off_msg);
			}
			KcCallDisplayActivity.this.showProgress(msg);
			sendOperation(action);
		}

	}
}
