/*
 * Hides the dial pad whenever the call-log list's scroll state changes and ignores scroll
 * positions; it is attached in KcDialActivity.bindDigitButtons.
 */
package com.zalteza.android.view;

import android.widget.AbsListView;

class CallLogScrollListener implements AbsListView.OnScrollListener {
	
	final KcDialActivity activity;

	CallLogScrollListener(KcDialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.hideDialPad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
