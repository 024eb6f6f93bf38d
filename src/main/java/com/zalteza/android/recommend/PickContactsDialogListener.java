package com.zalteza.android.recommend;

import android.content.DialogInterface;
import android.content.Intent;

class PickContactsDialogListener implements DialogInterface.OnClickListener{
	final SendClickListener parentListener;
	PickContactsDialogListener(SendClickListener listener){
		this.parentListener =listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		i.setClass(parentListener.main.context, KcContactsSelectMainActivity.class);
		parentListener.main.startActivity(i);
		parentListener.main.finish();
	}
}
