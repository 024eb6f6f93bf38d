package com.zalteza.android.recommend;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener{
	final RecommendMain main;
	
	ExitDialogListener(RecommendMain main){
		this.main = main;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.finish();
	
	}
}
