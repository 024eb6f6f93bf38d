/*
 * Handles the register button. It cleans and checks the typed phone number, then puts the activity
 * into a 30-second waiting state. Finally it hands a signed request bundle to the activity's
 * register service. It shares countdownSeconds, progressDialog and lastSendTime with the activity,
 * and RegisterResultTask later reads or resets them.
 */
package com.zalteza.android.sildingscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.data2.HashUtils;

class RegisterClickListener implements View.OnClickListener
{
    final KcWelcomeNewRegisterActivity activity;

    RegisterClickListener(KcWelcomeNewRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // Spaces and every "+86" are removed, so "+86 138 0000 0000" becomes "13800000000", which
        // is exactly eleven characters.
        String phone = activity.phoneNumberEdit.getText().toString().replaceAll(" ", "").replace("+86", "");
        if (phone == null || phone.length() < 11)
        {
            activity.helper.show("\u8BF7\u8F93\u5165\u65B0\u624B\u673A\u53F7", Toast.LENGTH_LONG);
            return;
        }
        // The length test lets anything of 11 or more characters through, so this call makes the
        // final decision on the number.
        if (!CoreService.isMobileNumber(phone))
        {
            activity.helper.show("\u8BF7\u8F93\u5165\u6B63\u786E\u768411\u4F4D\u624B\u673A\u53F7", Toast.LENGTH_LONG);
            return;
        }
        // Any earlier progress dialog is closed first, so only one dialog shows, with its count
        // starting at 30.
        activity.dismissProgress();
        activity.countdownSeconds = 30;
        activity.showProgress((new StringBuilder("\u6CE8\u518C\u9886\u53D6\u4E2D\uFF0C\u8BF7\u7A0D\u5019 ...(")).append(activity.countdownSeconds).append(")").toString());
        activity.progressDialog.setCancelable(false);
        KcWelcomeNewRegisterActivity.activityHandler.sendEmptyMessage(101);
        activity.startRegisterWait();
        activity.lastSendTime = System.currentTimeMillis();
        // lastSendTime is kept in milliseconds, but this event receives it as whole seconds.
        AppConfig.sendTimedEvent(1002, activity.lastSendTime / 1000L);
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.register");
        bundle.putString("phone", phone);
        bundle.putString("imsi", activity.getSubscriberId());
        bundle.putString("invite", AppConfig.serviceCode);
        // The signature is the MD5 of the cleaned phone followed by a fixed suffix, so it must use
        // the same string that goes under "phone".
        bundle.putString("sign", HashUtils.md5((new StringBuilder(String.valueOf(phone))).append("SIGN_SALT_PLACEHOLDER").toString()));
        activity.startRegisterService(bundle);
    }
}
