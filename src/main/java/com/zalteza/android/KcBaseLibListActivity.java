/*
 * ListActivity counterpart of the activity base. onCreate creates a per-instance ListHandler that
 * passes messages to onHandleMessage through a weak reference. onKcReceive's default unregisters
 * the receiver, and onDestroy unregisters any receiver still held. DialClickListener opens the
 * phone dialer with a given number filled in.
 */
package com.zalteza.android;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalteza.android.base.PrefsStore;

import java.lang.ref.WeakReference;

/**
 * Activity基类,
 *
 */
public class KcBaseLibListActivity extends ListActivity {
	public class KcBroadcastReceiver extends BroadcastReceiver {

		KcBaseLibListActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {

			activity.onKcReceive(context, intent);

		}

	}

	public static class ListHandler extends Handler {
		// The parent activity
		private final WeakReference activityRef;

		/**
		 * Constructor
		 * 
		 * @param activity
		 *            The parent activity
		 */
		public ListHandler(KcBaseLibListActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null referent means the activity has been collected, and the message is dropped.
			KcBaseLibListActivity activity = (KcBaseLibListActivity) activityRef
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
	 * 上下文环境
	 */
	public Context context = this;
	/*
	 * 消息广播
	 */
	protected KcBroadcastReceiver receiver;
	/*
	 * 消息处理句柄
	 */
	protected ListHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler belongs to this instance and exists only after onCreate, unlike the static
		// handler of the plain activity base.
		handler = new ListHandler(this);
	}

	

	/**
	 * 接收到广播消息后会触发该函数, 儿子类可以重载这个方法去做自己的按键,弹出对话框等事件.
	 */
	protected void onKcReceive(Context nContext, Intent intent) {
		unregisterMainReceiver();// 得到广播后注销该广播

	}

	protected void unregisterMainReceiver() {
		// The field is nulled after unregistering, so the call in onDestroy does nothing if
		// onKcReceive already ran.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMainReceiver();
	}
	
	

	public class DialClickListener implements View.OnClickListener {

		private String phoneNumber = ""; // 电话号

		public DialClickListener(String number) {
			phoneNumber = number;
		}

		@Override
		public void onClick(View v) {
			String balance = PrefsStore.getStringPref(context,
					"BASICBALANCE");
			if (balance != null && !balance.equals("")) {
				Float.parseFloat(balance);
			}

			// ACTION_DIAL only fills in the number in the dialer; the user places the call, so no
			// call permission is involved.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNumber));
			startActivity(i);

		}

	}

}
