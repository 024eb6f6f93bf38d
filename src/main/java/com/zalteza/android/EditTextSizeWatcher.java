package com.zalteza.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 输入框为空时字号16, 有内容时字号20 */
class EditTextSizeWatcher implements TextWatcher {
	final KcBaseActivity activity;
	final EditText view;

	EditTextSizeWatcher(KcBaseActivity kcbaseactivity, EditText editText) {
		super();
		activity = kcbaseactivity;
		view = editText;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			view.setTextSize(16);
		} else {
			view.setTextSize(20);
		}
	}
}
