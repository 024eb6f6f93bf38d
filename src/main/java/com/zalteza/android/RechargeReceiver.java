package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hc.sql.R;
import com.zalteza.android.base.PrefsStore;

/**
 * 订单列表查询完毕("com.zalteza.android.succeed_getorderlist"): 显示充值成功/失败的订单, 保存仍未完成的订单以便下次查询
 */
class RechargeReceiver extends BroadcastReceiver {
    final NetPhoneMainTab tab;

    RechargeReceiver(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 未完成的订单写回, 下次启动时再查询
        PrefsStore.putStringPref(tab, "ORDERID", PrefsStore.defaultResult);
        PrefsStore.putStringPref(tab, "ORDERCARD", PrefsStore.uriPrefix);
        PrefsStore.putStringPref(tab, "ORDERPWD", PrefsStore.installRecordFlag);
        String text = PrefsStore.cachedValueQ;
        if (PrefsStore.cachedValueS.length() > 0) {
            text = text.length() > 0 ? text + "\n" + PrefsStore.cachedValueS : PrefsStore.cachedValueS;
        }
        if (text.length() > 0) {
            tab.showDialog(tab.getString(R.string.lb_alter), text.trim(), tab.new DismissListener());
        }
        PrefsStore.defaultResult = "";
        PrefsStore.uriPrefix = "";
        PrefsStore.installRecordFlag = "";
        PrefsStore.cachedValueM = "";
        PrefsStore.cachedValueN = "";
        PrefsStore.cachedValueO = "";
        PrefsStore.cachedValueP = "";
        PrefsStore.cachedValueQ = "";
        PrefsStore.cachedValueS = "";
    }
}
