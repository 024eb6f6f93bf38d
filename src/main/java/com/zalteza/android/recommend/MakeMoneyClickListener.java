package com.zalteza.android.recommend;

import android.content.Intent;
import android.view.View;

class MakeMoneyClickListener implements View.OnClickListener{
		final KcMakeMoneyActivity activity;
		MakeMoneyClickListener(KcMakeMoneyActivity activity){
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			if(activity.recNumber!=null && !activity.recNumber.equals("")){
				Intent sendIntent = new Intent();
				sendIntent.setClass(activity.context, RecommendMain.class);
				sendIntent.putExtra("phoneList", activity.recNumber);
				sendIntent.putExtra("nameList", " ");
				activity.startActivity(sendIntent);
				activity.finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(activity.context, KcContactsSelectMainActivity.class );
				activity.startActivity(intent);
			}
		}
	
}
