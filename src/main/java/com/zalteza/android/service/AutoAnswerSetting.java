/*
 * Loads the saved auto-answer flag into the shared AppConfig.autoAnswerEnabled and labels the
 * single button with the action a click would take: turn off when enabled, turn on otherwise. The
 * click itself is handled by AutoAnswerToggleListener, which receives this activity.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

public class AutoAnswerSetting extends KcBaseActivity {
	
	Context activityContext = this;
	
	Button answerButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_answer_setting);
		
		initViews();
		
		titleText.setText("自动接听设置");
		
		showLeftNav();
		
		// A preference that was never saved counts as off.
		AppConfig.autoAnswerEnabled = PrefsStore.getBooleanPref(activityContext, "ifOpenAutoAnswer", false);
		
		answerButton = (Button) findViewById(R.id.auto_answer_button);
		
		if (AppConfig.autoAnswerEnabled) {
			answerButton.setText("关闭自动接听");
		} else {
			answerButton.setText("开启自动接听");
		}
		
		answerButton.setOnClickListener(new AutoAnswerToggleListener(this));
	}

}
