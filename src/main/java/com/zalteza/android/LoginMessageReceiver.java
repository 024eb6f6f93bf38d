package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;

/**
 * 注册短信处理完毕("com.zalteza.android.sendmsg"): 显示注册成功的信息
 */
class LoginMessageReceiver extends BroadcastReceiver {
    final NetPhoneMainTab tab;

    LoginMessageReceiver(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tab.showDialog(tab.getString(R.string.welcome_main_registersucc_title), AppConfig.registerMessage,
                tab.new AcceptNoticeListener());
    }
}
