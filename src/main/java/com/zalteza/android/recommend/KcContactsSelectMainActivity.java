package com.zalteza.android.recommend;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;

/**
 * 
 * 联系人选择的主容器类；
 */
public class KcContactsSelectMainActivity extends ActivityGroup {
	/** 标题 */
	private TextView titleText;
	/** 内容布局 */
	private FrameLayout bodyLayout = null;
	/** context上下文  */
	public Context context = KcContactsSelectMainActivity.this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.sendTimedEvent(1122, System.currentTimeMillis()/1000);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_contacts_select_tabhost);
		titleText = (TextView)findViewById(R.id.sys_title_txt);
		titleText.setText("");
		bodyLayout = (FrameLayout) findViewById(R.id.contacts_select_body);
		addContactsTab();
	}
	/**
	 * 将联系人选择界面加入内容布局
	 */
	private void addContactsTab() {
		Intent intent = new Intent(KcContactsSelectMainActivity.this, KcContactsSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity("Module1", intent);
		View decorView = window.getDecorView();
		bodyLayout.addView(decorView);
	}
	
}
