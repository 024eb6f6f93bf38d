/*
 * Opens KcMakeMoneyActivity from a call-log details screen when the view this listener is attached
 * to is clicked.
 */
package com.zalteza.android.view;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.recommend.KcMakeMoneyActivity;

class RecommendClickListener implements android.view.View.OnClickListener {
	final KcCallLogDetailsActivity activity;
	RecommendClickListener(KcCallLogDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, KcMakeMoneyActivity.class);
		activity.startActivity(intent);
	}
}
