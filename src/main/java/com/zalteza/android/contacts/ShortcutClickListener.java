/*
 * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to place a home-screen shortcut that
 * opens KcCallScreenActivity for the contact's first number. The label is the contact's name, or
 * the number when the name is null or empty, and the icon is the system call icon. The "duplicate"
 * extra set to false asks the launcher not to add a second identical shortcut.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.phone.KcCallScreenActivity;

class ShortcutClickListener implements View.OnClickListener {
	final KcContactDetailsActivity activity;
	/**
	 * Reset from nums on each click; it starts as "".
	 */
	private String phoneNumber;

	ShortcutClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
		phoneNumber = "";
	}

	@Override
	public void onClick(View v) {
		// The try covers the whole request: if nums is null or empty, get(0) throws and the empty
		// catch swallows it, so no shortcut is requested and nothing is shown.
		try {
			//在Launcher中创建各种管理捷径方式(shortcut)时
			//一般会用到com.android.Launcher.action.INSTALL_SHORTCUT
			//这个action的intent，代表将一个shortcut安装到Launcher中
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// NUM 或 NUMS 打开时, nums 的第一个号码
			phoneNumber = (String) activity.nums.get(0);
			// With no contact name, the number is used as the shortcut label.
			if(activity.contactName == null || "".equals(activity.contactName)){
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, phoneNumber);
			}else{
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.contactName);
			}
			
			//指定快捷方式的显示图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(),
					android.R.drawable.ic_menu_call);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			//是否允许重复创建
			shortcutIntent.putExtra("duplicate", false);
			// The shortcut's target is the call screen, with the contact's name and number passed
			// as extras.
			Intent callIntent =new Intent(activity, KcCallScreenActivity.class);
			callIntent.putExtra("called_name", activity.contactName);
			callIntent.putExtra("called_num", phoneNumber);
			//添加所需的intent标识
			Intent newIntent =new Intent();
			newIntent.putExtra("callNumber", phoneNumber);
			newIntent.setAction("com.sangcall.action.setcallphone");
			// This call intent is what the shortcut launches when tapped.
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, callIntent);
			//新建快捷方式信息
			activity.sendBroadcast(shortcutIntent);
		} catch(Exception e){

		}
	}
}
