/*
 * Daily sign-in screen. startSignIn registers a receiver for the sign-in action and starts
 * CoreService with the given bundle. The reply reaches onKcReceive, which maps the server result
 * to one of four local message codes and posts it to activityHandler. onHandleMessage turns the
 * code into dialog text, using the award type to choose between the streak wording and the normal
 * wording. It then shows a dialog with a single confirm button.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 每日签到界面
 */
public class KcSigninFirstActivity extends KcBaseActivity {
	private Button signInButton;
	
	private String logTag = "sign_in_first";
	 
	
	/**
	 * These are local message codes, kept separate from the server results 0, 1 and -1.
	 * signErrorCode marks a reply that could not be parsed.
	 */
	private final int signSuccessCode = 1000;
	
	private final int alreadySignedCode = 1001;
	
	private final int signErrorCode = 1002;
	
	private final int signFailCode = 1003;
	
	/*
	 * 签到成功后的通话时长（分钟）
	 */
	private String signSuccessMessage = "签到成功,恭喜您获得%s分钟的通话时间!" ;
	
	/*
	 * 连续签到3天后的通话时长（分钟）
	 */
	private String streakSuccessMessage = "连续三天签到成功,恭喜您获得%s分钟的通话时间!" ;
	
	/*
	 * 签到失败 
	 */
	private String signFailMessage = "签到失败!" ;
	
	/*
	 *  今天已经签到过
	 */
	String alreadySignedMessage = "您今天已经签到成功!" ;
	
	String signDialogTitle = "签到提示" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_everyday_signin_first);
		
		initViews();
		titleText.setText("每日签到");
		showLeftNav();
		
		signInButton = (Button)findViewById(R.id.SignInButton_now_first) ;
		signInButton.setOnClickListener(signInListener);
	}
	
	/** 今天的日期, 形如20240131 */
	static int today() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. For example, 31 January 2024 gives
		// 2024*10000 + 1*100 + 31 = 20240131, read in the device's default time zone.
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	private View.OnClickListener signInListener = new SigninFirstListener(KcSigninFirstActivity.this);
	
	public void startSignIn(Bundle data) {
		// 先注销旧BroadcastReceiver
		unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		// 签到
		filter.addAction("com.kc.logic.sign_in");
		// Unregistering first means only the new receiver in the shared field gets the reply.
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// 发送包，启动数据交换
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(data);
		this.startService(intent);
	}
	
	/**
	 * 收到广播后解析签到结果，并分发到activityHandler中
	 * 
	 * context是应用程序上下文引用
	 * 
	 * intent是系统分发的广播
	 */
	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msg = intent.getStringExtra("msg");

		Message message = activityHandler.obtainMessage();
		try {
			JSONObject response = new JSONObject(msg);
			int signResult = response.getInt("result");
			Logger.logInfo(logTag, "signResult= " + signResult);
			// 返回 result=0成功  =1已经签到 =-1失败
			switch (signResult) { 
			case 0:
				//记录签到的日期
		    	PrefsStore.putIntPref(this.context, "checkInDate", today());
		    	
		    	// The data field is itself a JSON string and is parsed a second time. A missing
		    	// award_type or ret_minutes throws and reports signErrorCode, although the sign-in
		    	// date has already been saved by then.
		    	String dataJson = response.getString("data");
		    	JSONObject data = new JSONObject(dataJson);
		    	
		    	//award_type 1为连续奖励
		    	int checkInType = data.getInt("award_type"); 
		    	int retMinutes = data.getInt("ret_minutes");
		    	Bundle msgData = new Bundle();
		    	msgData.putInt("checkInType", checkInType);
		    	msgData.putInt("retMinutes", retMinutes);
		    	message.setData(msgData);
		    	
				message.what = signSuccessCode;
				break;
			case 1:
				message.what = alreadySignedCode;
				break;
			case -1:
				message.what = signFailCode;
				break;
			default:
				// Any result other than 0, 1 and -1 is treated as a failure.
				message.what = signFailCode;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = signErrorCode;
		}
		activityHandler.sendMessage(message);
	}

	/**
	 * 根据签到结果弹出提示对话框
	 */
	@Override
	protected void onHandleMessage(Message message) {
		super.onHandleMessage(message);
		// The progress dialog is dismissed for every outcome.
		dismissProgress();
		StringBuffer dialogMsg = new StringBuffer();
		switch (message.what) {
		case signSuccessCode:
			Bundle data = message.getData();
			int checkInType = data.getInt("checkInType");
			int retMins = data.getInt("retMinutes");
			// Award type 1 selects the three-day streak text. For example, type 1 with 5 minutes
			// shows the streak message with 5 filled in.
			if(checkInType == 1){
				dialogMsg.append(String.format(streakSuccessMessage, retMins));
			}else{
				dialogMsg.append(String.format(signSuccessMessage, retMins));
			}
			break;
		case alreadySignedCode:
			dialogMsg.append(alreadySignedMessage);
			break;
		default:
			// Server failures and parse errors both land here, and the local code is appended:
			// 1003 for a server failure, 1002 for an unreadable reply.
			dialogMsg.append(signFailMessage).append("失败代码: ").append(message.what);
			break;
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
        builder.setTitle(signDialogTitle);
        builder.setMessage(dialogMsg.toString());
        builder.setPositiveButton("确定", null);
        builder.create().show();
	}
}
