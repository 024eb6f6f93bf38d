/*
 * Screen shown while a call-back request is being placed. onCreate sets up the window and reads
 * the called number, name and location from the intent. It then starts CoreService with a call
 * action and registers a receiver for the reply. onKcReceive parses the JSON reply into a message
 * for activityHandler. onHandleMessage shows the result: on success it starts call-state
 * listening, on failure it schedules msgHangup. Hangup and the back key both leave through
 * endActivity, which stops phone listening before finishing.
 */
package com.zalteza.android.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KcCallScreenActivity extends KcBaseActivity {
	private ITelephony telephonyService;

	/**
	 * Reset to false by requestCall and set to true once a failure has been handled.
	 */
	boolean finished;

	private String calledName; // 被呼号码的姓名
	/**
	 * Package-private because LocationLookupTask reads it; it holds the number with dashes already
	 * removed.
	 */
	String calledNumber; // 被呼号码
	private String localName; // 电话归属地

	private TextView warmPromptView; // 提示文本

	private TextView localView; // 归属地文字显示
	/**
	 * Stays null until registerPhoneListener runs after a successful request, which is why each
	 * unregister checks for null first.
	 */
	TelephonyManager telephonyManager; // 获取系统电话服务

	private CallStateListener phoneStateListener;

	private final String tag = "CallScreenActivity";

	// 消息响应
	private final char msgHangup = 0;
	private final char msgConnected = 1;
	private final char msgFailed = 2;
	private final char msgTimeout = 5;
	/**
	 * Package-private because LocationLookupTask tags its result with it; onHandleMessage then
	 * writes the text into localView.
	 */
	final char msgLocalName = 100;

	// 版本检测
	private final int msgCheckVersion = 23;

	// 消息响应结果
	private String resultText = null;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_call_screen);

		setupWindow();
		// 打开通话界面用户统计
		AppConfig.sendTimedEvent(AppConfig.callSource, System
				.currentTimeMillis() / 1000);

		// 读取联系人信息
		readIntentExtras();
		// readIntentExtras runs first so that calledNumber and calledName are set before
		// requestCall puts the number into the request bundle.
		requestCall();

		warmPromptView = (TextView) this.findViewById(R.id.warmPrompt);

	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();

		// Without extras, no field is read or shown, and calledNumber stays null when the request
		// is built.
		if (bundle != null) {
			// 去掉号码中的'-'
			calledNumber = bundle.getString("called_num");
			Logger.logInfo(tag, "mCalledNumber=" + calledNumber);
			// Removes every dash, for example "12-34-56" becomes "123456", and the stripped value
			// replaces calledNumber.
			String strippedNumber = calledNumber.replaceAll("-", "");
			Logger.logInfo(tag, "s1=" + strippedNumber);
			calledNumber = strippedNumber;
			calledName = bundle.getString("called_name");
			Logger.logInfo(tag, "mCalledName=" + calledName);

			localName = bundle.getString("local_name");
			Logger.logInfo(tag, "mCalledName=" + calledName);

			// Called only when extras exist, and after setContentView, so the views it looks up
			// are already in the layout.
			showCallingInfo();
		}
	}

	// Show who we're calling.
	private void showCallingInfo() {
		try {
			TextView nameView;
			TextView numberView;
			// A null or empty name falls back to the number, so the name line shows the number
			// instead of staying blank.
			if (calledName == null || calledName.length() < 1) {
				calledName = this.calledNumber;
			}
			Logger.logInfo(tag, "mCalledName2=" + calledName);
			nameView = (TextView) findViewById(R.id.calling_name);
			nameView.setText(calledName);
			if (calledNumber != null) {
				numberView = (TextView) findViewById(R.id.calling_number);
				numberView.setText(calledNumber);
			}
			localView = (TextView) findViewById(R.id.calling_local);
			// When no location was passed in, a LocationLookupTask fetches it on its own thread.
			// It posts the result as msgLocalName, so the text is set in onHandleMessage rather
			// than on the worker thread.
			if (localName != null && !"".equals(localName)) {
				localView.setText(localName);
			} else {
				(new Thread(new LocationLookupTask(this))).start();
			}
		} catch (Exception e) {
			// Any error while filling these views is only printed, which can leave the screen
			// partly filled.
			e.printStackTrace();
		}

	}

	// 根据资源ID设置文本
	private void setCallingTextRes(int resId) {
		TextView callingTextView = (TextView) findViewById(R.id.calling_text);
		callingTextView.setText(resId);
	}

	private void setCallingText(String text) {
		TextView callingTextView = (TextView) findViewById(R.id.calling_text);
		callingTextView.setText(text);
	}

	// Set up the window: create the gradient background.
	private void setupWindow() {

		// Vertical gradient from opaque grey at the top to opaque black at the bottom, used as the
		// whole window background.
		GradientDrawable gdWindowBack = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF888888,
						0xFF000000 });
		gdWindowBack.setDither(true);
		getWindow().setBackgroundDrawable(gdWindowBack);

		// Make the window formatted for a Bitmap -> must set
		// FLAG_DITHER.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	}

	public void requestCall() {
		finished = false; // 重置finished变量

		// 读取用户帐号和密码
		String userId = PrefsStore.getStringPref(this.context,
				"PREFS_ID_OF_KC");
		// The password is hashed before it is sent. The sign is a hash of the user id joined with
		// a fixed string, so it depends only on the account id.
		String userPwd = PrefsStore.getStringPref(this.context,
				"PREFS_PASSWORD_OF_KC");

		setCallingTextRes(R.string.callrequest);

		// MD5
		userPwd = HashUtils.md5(userPwd);

		String sign = HashUtils.md5(userId + "SIGN_SALT_PLACEHOLDER");

		// 调用业务逻辑
		Bundle arg = new Bundle();
		// The same action string is the one startCallService registers its reply receiver for,
		// which routes the reply to onKcReceive.
		arg.putString("action", "com.kc.logic.call");
		arg.putString("kcid", userId);
		arg.putString("pwd", userPwd);

		arg.putString("called_number", this.calledNumber);
		arg.putString("sign", sign);

		Logger.logInfo(tag, "acount =" + userId);
		Logger.logInfo(tag, "mCalledNumber2 =" + this.calledNumber);

		// The call is asynchronous; the result arrives later as a broadcast handled by
		// onKcReceive.
		startCallService(arg);

	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);

		// The msg extra holds a JSON reply. A result of "0" means success; any other value is
		// expected to carry a reason field.
		String result = intent.getStringExtra("msg");

		// 向消息队列发送消息
		Message mesg = activityHandler.obtainMessage();
		// mesgBundle is sent empty. The outcome travels only through mesg.what and the resultText
		// field that onHandleMessage reads.
		Bundle mesgBundle = new Bundle();

		String caller_number = PrefsStore.getStringPref(this.context,
				"PREFS_PHONE_NUMBER");
		Logger.logInfo(tag, "myNumber=" + caller_number);

		try {
			JSONObject response = new JSONObject(result);
			String callResult = response.getString("result");
			Logger.logInfo(tag, "callResult =" + callResult);
			// 成功操作
			if (callResult.equals("0")) {
				resultText = "发起呼叫成功！"
						+ context.getResources().getString(R.string.app_name)
						+ "电话采用双向呼叫模式，系统将先呼叫您的手机 " + caller_number
						+ " ，请注意接听来电！";
				mesg.what = msgConnected;

				// 将此数据添加到通话日志
				CallLogItem call = new CallLogItem();
				// On success, a call log entry stamped with the current time is added through
				// CoreService, so the dialled contact appears in the logs at once.
				call.callName = this.calledName;
				call.callNumber = this.calledNumber;
				call.callTimestamp = System.currentTimeMillis();
				call.callLength = "2";
				call.callType = "2";
				call.directCall = 1;
				CoreService.addCallLog(this.context, call);

				// 失败操作
			} else {
				try {
					resultText = response.getString("reason");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If the reason field is missing, this second read throws and the outer catch
				// replaces the text with the server error message.
				resultText = response.getString("reason");
				mesg.what = msgFailed;
			}

		} catch (Exception e) {
			// Any parse or read failure ends as msgFailed with a generic server error text.
			Logger.logErrorWithThrowable(tag, e.getMessage(), e);
			resultText = "服务器错误!";
			mesg.what = msgFailed;
		}

		mesg.setData(mesgBundle);
		// Posting through activityHandler moves all view changes into onHandleMessage instead of
		// making them here.
		activityHandler.sendMessage(mesg);

	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);

		switch (msg.what) {
		case msgHangup:
			// Stops call-state callbacks before finishing. The listener exists only if an earlier
			// msgConnected registered it.
			if (telephonyManager != null && phoneStateListener != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			endActivity();
			break;
		case msgCheckVersion:
			// The version check runs only when AppConfig.flagV is set, and its errors are printed
			// and ignored.
			if (AppConfig.flagV) {
				try {
					SortKeyHelper.checkVersion(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case msgFailed:
			setCallingText(resultText);
			// Keeps the failure text on screen for 10 * 500 = 5000 ms, after which msgHangup
			// closes the screen.
			activityHandler.sendEmptyMessageDelayed(msgHangup, 10 * 500);
			finished = true;
			break;
		// Phone listening starts only after a successful request. registerPhoneListener also
		// schedules msgTimeout 15 seconds later.
		case msgConnected:
			// 注册电话状态改变监听
			registerPhoneListener();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			String text = getString(R.string.callrequestok);
			String callerNumber = PrefsStore.getStringPref(context,
					"PREFS_PHONE_NUMBER");

			// String.format is always applied, so the resource's format slot is filled either with
			// the stored caller number or with an empty string.
			if (callerNumber != null && callerNumber.length() > 0) {
				Logger.logInfo(tag, "mCallerNumber=" + callerNumber);
				text = String.format(text, callerNumber);
			} else
				text = String.format(text, "");
			setCallingText(text);
			// 显示温馨提示
			warmPromptView.setVisibility(View.VISIBLE);
			break;
		case msgLocalName:
			// The text comes from the local key that LocationLookupTask puts into the message
			// data.
			localView.setText(msg.getData().getString("local"));
			break;
		default:
			break;
		}
	}

	public void startCallService(Bundle arg) {

		// Runs before the receiver field is replaced, so replies to the call action reach a newly
		// registered KcBroadcastReceiver.
		unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.call");
		receiver = new KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		Intent in = new Intent(context, CoreService.class);
		in.putExtras(arg);

		startService(in);

	}

	private void endActivity() {
		// 返回键也从这里结束: 注销电话状态监听, 不让它留住界面
		if (telephonyManager != null && phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so leaving the screen always goes through endActivity
		// rather than the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			endActivity();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void registerPhoneListener() {

		try {
			// Fetches the "phone" binder from the hidden ServiceManager by reflection and wraps it
			// as ITelephony. If any step fails, the error is printed and telephonyService stays
			// null when it is passed to CallStateListener.
			Class clazz = Class.forName("android.os.ServiceManager");
			Method method = clazz
					.getMethod("getService", new Class[] { String.class });
			IBinder remoteService = (IBinder) method.invoke(null,
					new Object[] { "phone" });
			telephonyService = ITelephony.Stub.asInterface(remoteService);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 用于电话状态监听
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		phoneStateListener = new CallStateListener(telephonyService,
				activityHandler);

		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// msgTimeout is posted 15 * 1000 = 15000 ms after call-state listening begins.
		Message msg = new Message();
		msg.what = msgTimeout;
		activityHandler.sendMessageDelayed(msg, 15 * 1000);
	}

}
