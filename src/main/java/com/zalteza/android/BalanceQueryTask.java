package com.zalteza.android;

import org.json.JSONObject;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.data2.StringFieldReader;

class BalanceQueryTask  implements Runnable {
    final CountAction action;

    BalanceQueryTask(CountAction countaction) {
        super();
        action = countaction;
    }

    public void run() {
        JSONObject jsonresponse = CoreService.searchBalance(
                PrefsStore.getStringPref(action.context, "PREFS_ID_OF_KC"),
                HashUtils.md5(PrefsStore.getStringPref(action.context,
                        "PREFS_PASSWORD_OF_KC")),
                NetworkTools.isWifiConnected(action.context), action.context);
        String s = StringFieldReader.readField(jsonresponse, "result");
        Logger.logInfo(action.logTag, s);
        if (s.equals("0")) {
            String s1 = StringFieldReader.readField(jsonresponse,
                    "basicbalance");
            String s2 = "";
            try {
                Double double1 = Double.valueOf(Double.parseDouble(s1) / 100D);
                s2 = double1.toString();
            } catch (Exception e) {
                if (s1.length() >= 2) {
                s2 = s1.substring(0, s1.length() - 2);
                s2 = s2 + "." + s1.substring(s1.length() - 2);
                }
            }
            String s3 = StringFieldReader.readField(jsonresponse, "balance");
            String s4 = StringFieldReader.readField(jsonresponse,
                    "vip_validtime");
            String s5 = StringFieldReader.readField(jsonresponse,
                    "giftbalance");
            String s6 = "";
            try {
                Double double2 = Double.valueOf(Double.parseDouble(s5) / 100D);
                s6 = double2.toString();
            } catch (Exception exception1) {
                if (s5.length() >= 2) {
                s6 = s5.substring(0, s5.length() - 2);
                s6 = s6 + "." + s5.substring(s5.length() - 2);
                }
            }
            String s8 = StringFieldReader.readField(jsonresponse, "calltime");
            PrefsStore.putStringPref(action.context, "total_balance", s3);
            PrefsStore.putStringPref(action.context, "BASICBALANCE",
                    s2);
            PrefsStore.putStringPref(action.context, "GIFTBALANCE",
                    s6);
            PrefsStore.putStringPref(action.context, "call_time", s8);
            PrefsStore.putStringPref(action.context, "VipValidtime",
                    s4);
        }
    }
}
