/*
 * TabActivity counterpart of the activity base. onCreate creates a per-instance TabHandler that
 * passes messages to onHandleMessage through a weak reference. KcBroadcastReceiver passes
 * broadcasts to onKcReceive, whose default unregisters the receiver and logs the msg extra, and
 * onResume and onPause report to MobclickAgent. showDialog shows a CustomDialog with a single
 * confirm button.
 */
package com.zalteza.android;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalteza.android.base.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Activity基类,
 *
 */
public class KcBaseLibTabActivity extends TabActivity {
	/**
	 * 上下文环境
	 */
	protected Context context = this;

	/**
	 * Uses the same log tag string as the plain activity base, so log lines from both share one
	 * tag.
	 */
	private final String tag = "KcBaseLibActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new TabHandler(this);
	}



	public static class TabHandler extends Handler {
		// The parent activity
		private final WeakReference activityRef;

		/**
		 * Constructor
		 * 
		 * @param activity
		 *            The parent activity
		 */
		public TabHandler(KcBaseLibTabActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null referent means the activity has been collected, and the message is dropped.
			KcBaseLibTabActivity activity = (KcBaseLibTabActivity) activityRef
					.get();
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

	

	/**
	 * 接收到广播消息后会触发该函数, 儿子类可以重载这个方法去做自己的按键,弹出对话框等事件.
	 */
	protected void onKcReceive(Context nContext, Intent intent) {
		unregisterMainReceiver();// 得到广播后注销该广播

		Logger.logInfo(tag, intent.getStringExtra("msg"));
	}

	protected void unregisterMainReceiver() {
		// Nulling after unregistering makes repeated calls, including the one in onDestroy after
		// onKcReceive, do nothing.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/*
	 * 消息广播
	 */
	protected KcBroadcastReceiver receiver;
	/*
	 * 消息处理句柄
	 */
	protected TabHandler handler;

	public class KcBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			onKcReceive(context, intent);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMainReceiver();
	}

	/**
	 * show dialog
	 */
	protected void showDialog(String tip, String info,
			DialogInterface.OnClickListener event) {
		// Built on context, which is the activity itself, and given only a positive button wired
		// to event.
		CustomDialog.Builder dialog = new CustomDialog.Builder(context);

		dialog.setTitle(tip);
		dialog.setMessage(info);
		dialog.setPositiveButton("\u786e\u5b9a", event);

		dialog.create().show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause report in pairs, so each resume reported to MobclickAgent has a
		// matching pause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
