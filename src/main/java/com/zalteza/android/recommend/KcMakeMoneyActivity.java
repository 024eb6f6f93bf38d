package com.zalteza.android.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;

public class KcMakeMoneyActivity extends KcBaseActivity{
	
	/*
	 * 变量模块
	 */
	/**提示文本UI*/
	private TextView noticeView, contentView;
	/**签到等按钮 UI*/
	private Button signInButton;
	String recNumber="";

	/*
	 * 方法模块
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppConfig.sendTimedEvent(1121, System.currentTimeMillis()/1000);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_makemoney);
		initViews();
		titleText.setText("");
		showLeftNav();
		initNoticeViews();
		Intent intent  = getIntent();
		recNumber = intent.getStringExtra("recNumber");
	}
	
	
	
	/**
	 * 初始化提示文本和按钮UI
	 */
	private void initNoticeViews() {
		noticeView = (TextView)findViewById(R.id.SigninNoticeView);
		noticeView.setText("推荐好友成功\n即可获得5.5元/人奖励!");
		contentView  = (TextView)findViewById(R.id.FavourateContentView);
		contentView.setText("(注:对方需通过邀请地址注册，登录软件后算推荐成功.)");
		signInButton = (Button)findViewById(R.id.SignInButton);
		signInButton.setText("");
		signInButton.setOnClickListener(signInListener);
	}
	
	
	
	/**
	 * 签到按钮点击监听
	 */
	private android.view.View.OnClickListener signInListener = new MakeMoneyClickListener(this);
}
