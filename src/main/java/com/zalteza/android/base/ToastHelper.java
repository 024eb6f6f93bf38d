package com.zalteza.android.base;

import android.content.Context;
import android.widget.Toast;

/**
 * A single Toast is reused, so a new text replaces the one showing instead of queueing.
 */
public class ToastHelper {
	final Context context;
	private Toast toast;

	public ToastHelper(Context context) {
		this.context = context;
		this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public void show(CharSequence text, int duration) {
		this.toast.setDuration(duration);
		this.toast.setText(text);
		this.toast.show();
	}
}
