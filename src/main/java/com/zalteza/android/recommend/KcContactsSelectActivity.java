package com.zalteza.android.recommend;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hc.sql.R;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.data2.SmsObserver;

import java.util.ArrayList;
import java.util.List;

public class KcContactsSelectActivity extends KcBaseListActivity{
	/*
	 * 变量模块
	 */
	/** 软件盘键盘 */
	static LinearLayout keyboardLayout;
	
	ContentResolver contentResolver;
	SmsObserver contactsObserver;
	List selectedPhones = new ArrayList();
	List selectedNames = new ArrayList();
	List allPhones = CoreService.allContactPhones;
	List allNames = CoreService.allContactNames;
	private Long startTime;
	Button selectAllButton,confirmButton;
	
	/*
	 * 方法模块
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContactList(false);
		keyboardLayout = (LinearLayout)this.findViewById(R.id.input_keyboard);
		findViewById(R.id.DigitHideButton).setOnClickListener(new ContactsHideClickListener(this));	//点击后隐藏键盘
		selectContactButtonLayout.setVisibility(View.VISIBLE);
		startTime = System.currentTimeMillis();
		AppConfig.sendTimedEvent(1121, startTime/1000);
		
		//初始化button
		selectAllButton = (Button)findViewById(R.id.selectAllButton);
		selectAllButton.setText("");
		selectAllButton.setTag("yes");	//SelectAllClickListener 读取: yes 表示下次点击全选
		selectAllButton.setOnClickListener(selectAllListener);
		
		confirmButton = (Button)findViewById(R.id.confirmButton);
		confirmButton.setText(""+selectedPhones.size()+")");
		confirmButton.setOnClickListener(confirmListener);
		
		listView.setOnScrollListener(new ContactsScrollListener(this));	//ListView 滚动操作监听器，触发时隐藏键盘
		
	}
	@Override
	protected void onHandleMessage(Message inputMessage) {
		super.onHandleMessage(inputMessage);
		String phone = inputMessage.getData().getString("phone");
		String name = inputMessage.getData().getString("name");
		switch (inputMessage.what) {
		case 11:
			hideProgress();
			contentResolver.unregisterContentObserver(contactsObserver);
			break;
		case 12:	//选中联系人
			selectedPhones.add(phone);
			selectedNames.add(name);
			confirmButton.setText(""+selectedPhones.size()+")");
			break;
		case 13:
			showProgress("正在发送,请稍后....");
			break;
		case 14:
			hideProgress();
			contentResolver.unregisterContentObserver(contactsObserver);
			break;
		case 22://移除联系人, 姓名按号码所在位置移除(同名联系人不错位)
			int index = selectedPhones.indexOf(phone);
			selectedPhones.remove(phone);
			if (index >= 0) selectedNames.remove(index);
			confirmButton.setText(""+selectedPhones.size()+")");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 软键盘显示时将其隐藏
	 * 
	 * @return 软件盘是否正在显示 ； true 显示中； false 非显示中；
	 */
	private static boolean hideKeyboardIfShown(){	//返回时是否有键盘
		boolean inputKeyboard=false;
		if(keyboardLayout.getVisibility() == View.VISIBLE){
			keyboardLayout.setVisibility(View.GONE);
			inputKeyboard=true;
		}else{
			inputKeyboard=false;
		}
		return inputKeyboard;
	}
	/**
	 * 键盘触发回调方法
	 * 返回键按下时先隐藏软键盘，键盘未显示时交给父类处理；
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(!hideKeyboardIfShown()){
				return super.onKeyDown(keyCode, event);
			}else{
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 全选 BUTTON监听实现
	 */
	private android.view.View.OnClickListener selectAllListener = new SelectAllClickListener(this);
	/**
	 * 确认选择监听实现
	 */
	private android.view.View.OnClickListener confirmListener = new ConfirmSelectClickListener(this);

}
