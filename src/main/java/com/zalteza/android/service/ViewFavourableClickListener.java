package com.zalteza.android.service;

import android.content.Intent;
import android.view.View;

class ViewFavourableClickListener implements View.OnClickListener {
	final KcCostInfoActivity activity;

	ViewFavourableClickListener(KcCostInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
		Intent localIntent = new Intent();
		localIntent.setClass(this.activity.context, KcFavourableActivity.class);
		this.activity.startActivity(localIntent);
	}
}
