package com.zalteza.android.recommend;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.HttpRequest;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.base.NetworkTools;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecommendMain extends KcBaseActivity {
	/*
	 * 变量模块
	 */
	private Button sendButton;
	private TextView pointText;
	private TextView smsContentView;
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILURE = -1;
	private final int MSG_SENDING = 2;
	private final int MSG_EXCEPTION = 3;
	int sentCount=0;
	int failedCount=0;
	private int unknownCount = 0;
	List recipients = new ArrayList();
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	
	/*
	 * 方法模块
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_main);
		initViews();
		titleText.setText("");
		showLeftNav();
		
		Intent intent = getIntent();
		String phoneList = intent.getStringExtra("phoneList");
		String nameList = intent.getStringExtra("nameList");
		String phones[] = phoneList.replace("[", "").replace("]", "").split(",");
		String names[] = nameList.replace("[", "").replace("]", "").split(",");
		for(int i=0,len=phones.length;i<len;i++){
			ContactEntry ce = new ContactEntry();
			ce.setName(names[i].trim());
			ce.setPhone(phones[i].trim());
			recipients.add(ce);
		}
		
		pointText = (TextView)findViewById(R.id.pointText);
		if (recipients.size() > 10) {
			String warnBody = String.format(getString(R.string.recommend_hint_body),recipients.size());
			pointText.setText(warnBody);
			pointText.setVisibility(View.VISIBLE);
		}else{
			pointText.setVisibility(View.GONE);
		}
		
		String smsHead = getString(R.string.friendrecomandSms);
		smsContentView = (TextView)findViewById(R.id.smsContent);
		smsContentView.setText(smsHead);
		
		sendButton = (Button)findViewById(R.id.sendButton);
		sendButton.setOnClickListener(sendClickListener);	//发送按钮
		registerSmsReceiver();	// 注册一次, onDestroy中注销
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void registerSmsReceiver(){
		IntentFilter filter = new IntentFilter("HC_SMS_SENT");
		registerReceiver(smsSentReceiver, filter);
	}
	private void unregisterSmsReceiver(){
		if(null != smsSentReceiver){
			unregisterReceiver(smsSentReceiver);
			smsSentReceiver = null;
		}
	}
	
	/**程序关闭析构函数，用于ondestroy*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();  
		unregisterSmsReceiver();
		Logger.logInfo("smsDebug", sentCount+"");
		Logger.logInfo("smsDebug", failedCount+"");
		Logger.logInfo("smsDebug", unknownCount+"");
	}
	
	
	final void startSending() {
		activityHandler.sendEmptyMessage(MSG_SENDING);
		Thread t = new Thread(new SmsSendTask(this));
		t.start();
	}
	
	/**
	 * 向所有收件人发送短信;
	 * @param content 短信内容
	 */
	public void sendSmsMessages(String content){
		SmsManager smsManager = SmsManager.getDefault();
		for (int i = 0; i < recipients.size(); i++) {
			String phoneNumber = ((ContactEntry)recipients.get(i)).getPhone();
			// 每个收件人一个PendingIntent, 号码在创建前放入
			Intent sentIntent = new Intent("HC_SMS_SENT");
			sentIntent.putExtra("phone", phoneNumber);
			PendingIntent sentPI = PendingIntent.getBroadcast(context, i, sentIntent, 0);
			smsManager.sendTextMessage(phoneNumber, null, content, sentPI, null);
		}
	}
	
	/**
	 * 短信状态监听类
	 */
	BroadcastReceiver smsSentReceiver = new SmsStatusReceiver(this);
	
	
	public void reportBounty() {
		int len = recipients.size();
		String numbers = "";
		for(int i=0;i<len;i++){
			numbers = numbers + ((ContactEntry)recipients.get(i)).getPhone()+",";
		}
		String url = PrefsStore.getStringPref(context, "DfineUri_prefix")+"/mobile/sms/bounty/"+PrefsStore.getStringPref(context, "PREFS_ID_OF_KC");
		String timestamp = Long.valueOf(System.currentTimeMillis()).toString();
		String params = "numbers="+numbers+"&timestamp="+timestamp+"&sign=";
		String postBody = params+HashUtils.md5(numbers+timestamp+PrefsStore.getStringPref(context, "DfineKey"));
		try {
			byte buf[] = postBody.getBytes("utf-8");
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			HttpRequest httpRequest = new HttpRequest(url);
			httpRequest.setProxyHost(proxyHost);
			httpRequest.setProxyPort(proxyPort);
			if (NetworkTools.isWifiConnected(context)) {
				httpRequest.setProxyHost(null);
				httpRequest.setProxyPort(-1);
			}
			String json  = httpRequest.post(buf);
			JSONObject response = new JSONObject(json);
			if (response != null) {
				if (response.getString("result").equals("0")) {
					activityHandler.sendEmptyMessage(MSG_SUCCESS);
				} else {
					activityHandler.obtainMessage(MSG_FAILURE, response.optString("reason")).sendToTarget();
				}
			}
		} catch (Exception e) {
			activityHandler.sendEmptyMessage(MSG_FAILURE);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleMessage(Message inputMessage) {
		super.onHandleMessage(inputMessage);
		switch(inputMessage.what){
		case MSG_FAILURE:
			dismissProgress();
			new CustomDialog.Builder(context)
					.setTitle(R.string.lb_alter)
					.setMessage(inputMessage.obj != null ? (String) inputMessage.obj : "发送失败,请确保您手机能正常发送短信！")
					.setPositiveButton("",new RetryDialogListener(this))
					.create().show();
			break;
		case MSG_SUCCESS:
			dismissProgress();
			new CustomDialog.Builder(context)
					.setTitle(R.string.lb_alter)
					.setMessage("发送成功,系统稍后把话费赠送到您的账上！")
					.setPositiveButton("",new ExitDialogListener(this))
					.create().show();
			break;
		case MSG_SENDING:
			showProgress("正在发送短信,请稍后...");
			break;
		case MSG_EXCEPTION:
			dismissProgress();
			new CustomDialog.Builder(context)
					.setTitle(R.string.lb_alter)
					.setMessage("发送产生异常,请稍后重试！")
					.setPositiveButton("",new ExitDialogListener(this))
					.create().show();
			break;
		default:
			break;
		}
	}
    /**收件人条目*/
    private class ContactEntry {
        private String name;
        private String phone;
		
    	public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
    }  
    
    /**发送按钮监听类*/
    private View.OnClickListener sendClickListener = new SendClickListener(this);
}
