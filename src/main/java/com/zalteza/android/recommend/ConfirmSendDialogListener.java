package com.zalteza.android.recommend;

import android.content.DialogInterface;

class ConfirmSendDialogListener implements DialogInterface.OnClickListener{
	final SendClickListener parentListener;
	
	ConfirmSendDialogListener(SendClickListener listener){
		this.parentListener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parentListener.main.startSending();
	}
}
