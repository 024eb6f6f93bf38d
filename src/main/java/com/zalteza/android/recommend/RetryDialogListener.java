package com.zalteza.android.recommend;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener{
	final RecommendMain main;
	
	RetryDialogListener(RecommendMain main){
		this.main = main;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.startSending();
	}
}
