package com.zalteza.android.base;

import android.content.Context;

import com.zalteza.android.CustomDialog;

/** 只有一个确定按钮的提示框 */
public class AlertHelper {
	private final Context context;

	public AlertHelper(Context context) {
		this.context = context;
	}

	public void showDialog(String title, String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("\u786e\u5b9a", null);
		builder.create().show();
	}
}
