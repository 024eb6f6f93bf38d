/*
 * Keeps the list activity's contact filter in step with the search box. After every edit the full
 * text goes to filterContacts. During each change the font is 15 while text is present and 13 when
 * empty, the search cloud image is hidden, and the FirstSearch preference is set to false.
 */
package com.zalteza.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalteza.android.base.PrefsStore;

class SearchTextWatcher implements TextWatcher {
	final KcBaseListActivity activity;

	SearchTextWatcher(KcBaseListActivity kcbaselistactivity) {
		super();
		activity = kcbaselistactivity;
	}

	public void afterTextChanged(Editable editable) {
		String s = editable.toString();
		activity.filterContacts(s);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (s.length() == 0) {
			activity.searchEditText.setTextSize(13);

		} else
			 {
			activity.searchEditText.setTextSize(15);

		}

		activity.searchCloudImage.setVisibility(View.GONE);
		PrefsStore.putBooleanPref(activity.context,
				"FirstSearch", false);
	}
}
