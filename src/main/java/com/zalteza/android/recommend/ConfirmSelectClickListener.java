package com.zalteza.android.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ConfirmSelectClickListener implements View.OnClickListener{
	final KcContactsSelectActivity activity;
	
	ConfirmSelectClickListener(KcContactsSelectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.selectedPhones.size()>0){
			Intent sendIntent = new Intent();
			sendIntent.setClass(activity.context, RecommendMain.class);
			sendIntent.putExtra("phoneList", activity.selectedPhones.toString());
			sendIntent.putExtra("nameList", activity.selectedNames.toString());
			activity.startActivity(sendIntent);
			activity.finish();
		}else{
			Toast.makeText(activity, "您未选择推荐好友!", Toast.LENGTH_SHORT).show();
		}
	}
	
}
