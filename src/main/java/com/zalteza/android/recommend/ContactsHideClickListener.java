package com.zalteza.android.recommend;

import android.view.View;

class ContactsHideClickListener implements View.OnClickListener{
	final KcContactsSelectActivity activity;
	
	ContactsHideClickListener(KcContactsSelectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		KcContactsSelectActivity.keyboardLayout.setVisibility(View.GONE);
	}

}
