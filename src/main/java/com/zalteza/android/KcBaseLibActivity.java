/*
 * Root activity base that passes broadcasts and Handler messages to hooks subclasses can override,
 * and reports resume and pause to MobclickAgent. The two receiver classes call onKcReceive or
 * onTraceOrderReceive; the default versions unregister the matching receiver and log the intent's
 * msg extra, so each receiver handles one broadcast unless a subclass overrides the hook.
 * activityHandler is static and shared by all instances. onCreate and onResume point it at the
 * current activity through a weak reference, so messages go to whichever screen was created or
 * resumed last.
 */
package com.zalteza.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zalteza.android.base.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Activity基类,
 *
 */
public class KcBaseLibActivity extends Activity {
	public class KcBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			onKcReceive(context, intent);

		}

	}
	
	public class KcBroadcastReceiver_toTraceOrder extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			onTraceOrderReceive(context, intent);

		}

	}

	/**
	 * Forwards messages to the parent activity
	 */
	public static class ActivityHandler extends Handler {
		// The parent activity
		private final WeakReference activityRef;

		/**
		 * Constructor
		 * 
		 * @param activity
		 *            The parent activity
		 */
		public ActivityHandler(KcBaseLibActivity activity) {
			// A weak reference keeps the static handler from holding a destroyed activity in
			// memory.
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null referent means the activity has been collected, and the message is dropped.
			KcBaseLibActivity activity = (KcBaseLibActivity) activityRef.get();
			if (activity != null) {
				activity.onHandleMessage(msg);
			}
		}
	}

	/**
	 * 儿子类会重载这个方法去处理消息.
	 * 
	 * @param msg
	 */
	protected void onHandleMessage(Message msg) {
	}

	private final String tag = "KcBaseLibActivity";

	/*
	 * 消息处理句柄
	 */
	public static ActivityHandler activityHandler;
	/**
	 * 上下文环境
	 */
	public Context context;

	public KcBaseLibActivity() {
		// Set in the constructor, so subclass field initializers, which run after it, already see
		// a non-null context.
		context = this;
	}

	/*
	 * 消息广播
	 */
	protected KcBroadcastReceiver receiver;

	protected KcBroadcastReceiver_toTraceOrder traceOrderReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler(this);

	}



	public void initHandler(KcBaseLibActivity activity) {
		activityHandler = new ActivityHandler(activity);

	}

	/**
	 * 接收到广播消息后会触发该函数, 儿子类可以重载这个方法去做自己的按键,弹出对话框等事件.
	 */
	protected void onKcReceive(Context nContext, Intent intent) {
		// unregisterMainReceiver nulls the field, so any later call does nothing.
		unregisterMainReceiver();// 得到广播后注销该广播

		Logger.logInfo(tag, intent.getStringExtra("msg"));
	}
	
	protected void onTraceOrderReceive(Context nContext, Intent intent) {
		unregisterTraceOrderReceiver();// 得到广播后注销该广播

		Logger.logInfo(tag, intent.getStringExtra("msg"));
	}

	protected void unregisterMainReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	protected void unregisterTraceOrderReceiver() {
		if (traceOrderReceiver != null) {
			unregisterReceiver(traceOrderReceiver);
			traceOrderReceiver = null;
		}
	}

	/**
	 * Returns the subscriber id (IMSI) of the device, or an empty string if it is unavailable.
	 * */
	public String getSubscriberId() {
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String subscriberId = manager.getSubscriberId();
		if (subscriberId == null) {
			subscriberId = "";
		}
		return subscriberId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMainReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 回到前台的界面重新接收消息
		initHandler(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
