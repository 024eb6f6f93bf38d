/*
 * Opens KcMakeMoneyActivity from the contact details screen and passes the contact's first mobile
 * number as "recNumber" when one exists.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcUtil;
import com.zalteza.android.recommend.KcMakeMoneyActivity;

class RecommendClickListener implements
		View.OnClickListener {
	final KcContactDetailsActivity activity;

	RecommendClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//取第一个手机号码作为推荐号码
		String num = "";
		// Scans nums in order and stops at the first number that KcUtil.isMobileNumber accepts; if
		// only the second of two numbers passes, that one is sent.
		for(int i = 0; i < activity.nums.size(); i++){
			String phoneNum = (String) activity.nums.get(i);
			if(KcUtil.isMobileNumber(phoneNum)){
				num = phoneNum;
				break;
			}
		}
		Intent intent=new Intent();
		intent.setClass(activity.context, KcMakeMoneyActivity.class);
		// With no accepted number, num stays "" and the screen opens without the extra.
		if (num.equals("")) {
			activity.startActivity(intent);
		} else {
			intent.putExtra("recNumber", num);
			activity.startActivity(intent);
		}
	}

}
