/*
 * Opens the messaging app with an invitation text addressed to the details screen's recipients.
 * The text is the "invite_friend_content" extra of the details activity's intent, or the
 * friendrecomandSms string when that extra is missing or empty. When the PREFS_ID_OF_KC pref is
 * set, "/a" plus its value is appended. A timed event with the time elapsed since
 * activity.startTime is sent first.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

class InviteSmsClickListener implements View.OnClickListener{
	final KcContactDetailsActivity activity;

	InviteSmsClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//统计
		AppConfig.sendTimedEvent(1122, System.currentTimeMillis() - activity.startTime);
		
		Intent intent =activity.getIntent();
		String invite_friend_content = activity.getString(R.string.friendrecomandSms);
		if (intent!=null) {
			invite_friend_content = intent.getStringExtra("invite_friend_content");
			if (invite_friend_content == null || "".equals(invite_friend_content)) {
				invite_friend_content = activity.getString(R.string.friendrecomandSms);
			}
		}
		// Example: text "Join us" and pref value "77" give "Join us/a77"; a null or empty pref
		// leaves the text unchanged.
		if (PrefsStore.getStringPref(activity.context, "PREFS_ID_OF_KC")!=null && !"".equals(PrefsStore.getStringPref(activity.context, "PREFS_ID_OF_KC"))) {
			StringBuilder sb = new StringBuilder(invite_friend_content);
			sb.append("/a"+PrefsStore.getStringPref(activity.context, "PREFS_ID_OF_KC"));
			invite_friend_content = new String(sb);
		}
		Uri uri= null;
		
		//接收者的电话号码
		StringBuilder sb = new StringBuilder();
		// Joins the numbers with ";" to build one multi-recipient sms: URI.
		for (int i=0; i< activity.recipients.size(); i++) {
			String phone = (String) activity.recipients.get(i);
			sb.append(phone + ";");
		}
		
		String numbers = sb.toString();
		try {
			// Removes the trailing separator: ["111","222"] builds "111;222;", which becomes
			// "111;222". With no recipients the string stays "" and the messaging app opens with
			// no number.
			if (numbers.endsWith(";")) {
				numbers = numbers.substring(0, numbers.lastIndexOf(";"));
			}
		} catch (Exception ex) {
		}
		uri = Uri.fromParts("sms", numbers, null);
		
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		// The "sms_body" extra prefills the message text in the messaging app.
		smsIntent.putExtra("sms_body", invite_friend_content);
		activity.startActivity(smsIntent);
	} 
 	
}
