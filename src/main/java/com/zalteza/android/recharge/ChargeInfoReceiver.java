package com.zalteza.android.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hc.sql.R;
import com.zalteza.android.KcUtil;

/**
 * Refreshes the pay-info text on each payinfoupdate broadcast. An empty value shows the default
 * direct-charge string.
 */
class ChargeInfoReceiver extends BroadcastReceiver {
    ChargeInfoReceiver(RechargeMain activity) {
        this.activity = activity;
    }
    final RechargeMain activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = KcUtil.getPayInfo(this.activity.context5);
        // Only "" takes the default branch. A null value goes to setContent.
        if ("".equals(str))
            this.activity.chargeInfoText.setText(R.string.directcharge_new);
        else
            this.activity.chargeInfoText.setContent(str);
    }
}
