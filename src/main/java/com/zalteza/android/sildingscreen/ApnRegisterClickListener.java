/*
 * Click handler for the automatic-registration button. With no network it shows a dialog that can
 * open the wireless settings. When the SIM gives no number it falls back to SMS registration.
 * Otherwise it starts AutoRegisterTask on a background thread and moves straight on to the main
 * tab.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.CustomDialog;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;

/**
 * 自动注册的点击响应
 */
class ApnRegisterClickListener implements View.OnClickListener {
    final KcWelcomeApnRegisterActivity activity;

    ApnRegisterClickListener(KcWelcomeApnRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean connected = NetworkTools.isNetworkConnected(this.activity.context);
        if (!connected) {
            // 没有网络时提示打开网络设置
            new CustomDialog.Builder(this.activity.context).setTitle("").setMessage("")
                    .setPositiveButton("", new OpenWirelessSettingsListener(this))
                    .setNegativeButton("", new NoopDialogListener(this)).create().show();
            Logger.logInfo("ApnRegister", "SmsKeyAutoReg-onClick==>end--SetNetting");
        } else {
            // 从系统获得手机号码。
            String phoneNumber = activity.getPhoneNumber();
            // A null or empty line number means the telephony service exposed none, so
            // registration continues over SMS through the activity instead.
            if (phoneNumber == null || "".equals(phoneNumber)) {
                // 无法获得手机号码时改用短信自动注册
                activity.startSmsAutoRegister();
            } else {
                // 只保留最后11位
                int phoneLength = phoneNumber.length();
                // Keeps only the last 11 characters; e.g. a 14-character "+8613812345678" becomes
                // substring(3, 14), which is "13812345678".
                if (phoneLength > 11) {
                    phoneNumber = phoneNumber.substring(phoneLength - 11, phoneLength);
                }
                // The task is not joined: the main tab opens and this activity finishes while
                // registration is still running on this thread.
                Thread autoReg = new Thread(new AutoRegisterTask(this, phoneNumber));
                autoReg.start();
                Intent intent = new Intent();
                intent.setClass(this.activity.context, NetPhoneMainTab.class);
                this.activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
