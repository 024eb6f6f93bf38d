/*
 * Fetches the account balance on a background thread and caches it in preferences. run reads the
 * stored account id and password through the action's context and sends the md5 of the password,
 * with the Wi-Fi state, to CoreService.searchBalance. Only when the response's result field equals
 * "0" does it convert the basic and gift balances from fen to yuan and store them with the total
 * balance, call time and VIP expiry. Any other result leaves every stored value as it was.
 */
package com.zalteza.android;

import org.json.JSONObject;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.data2.StringFieldReader;

class BalanceQueryTask  implements Runnable {
    /**
     * Supplies the context for every preference read and write, and the tag used when logging the
     * result code.
     */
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
        String result = StringFieldReader.readField(jsonresponse, "result");
        Logger.logInfo(action.logTag, result);
        if (result.equals("0")) {
            String basicFen = StringFieldReader.readField(jsonresponse,
                    "basicbalance");
            String basicYuan = "";
            try {
                // Fen are divided by 100 and printed with Double.toString, so "1234" becomes
                // "12.34" and "100" becomes "1.0".
                Double double1 = Double.valueOf(Double.parseDouble(basicFen) / 100D);
                basicYuan = double1.toString();
            } catch (Exception e) {
                // Used only when the value does not parse: the last two characters become the
                // decimal part, so "12a4" gives "12.a4". A value shorter than two characters
                // leaves the result empty.
                if (basicFen.length() >= 2) {
                basicYuan = basicFen.substring(0, basicFen.length() - 2);
                basicYuan = basicYuan + "." + basicFen.substring(basicFen.length() - 2);
                }
            }
            String totalBalance = StringFieldReader.readField(jsonresponse, "balance");
            String vipValidTime = StringFieldReader.readField(jsonresponse,
                    "vip_validtime");
            String giftFen = StringFieldReader.readField(jsonresponse,
                    "giftbalance");
            String giftYuan = "";
            try {
                Double double2 = Double.valueOf(Double.parseDouble(giftFen) / 100D);
                giftYuan = double2.toString();
            } catch (Exception exception1) {
                if (giftFen.length() >= 2) {
                giftYuan = giftFen.substring(0, giftFen.length() - 2);
                giftYuan = giftYuan + "." + giftFen.substring(giftFen.length() - 2);
                }
            }
            String callTime = StringFieldReader.readField(jsonresponse, "calltime");
            // The total balance and call time are stored exactly as received, unlike the two
            // converted fields.
            PrefsStore.putStringPref(action.context, "total_balance", totalBalance);
            PrefsStore.putStringPref(action.context, "BASICBALANCE",
                    basicYuan);
            PrefsStore.putStringPref(action.context, "GIFTBALANCE",
                    giftYuan);
            PrefsStore.putStringPref(action.context, "call_time", callTime);
            PrefsStore.putStringPref(action.context, "VipValidtime",
                    vipValidTime);
        }
    }
}
