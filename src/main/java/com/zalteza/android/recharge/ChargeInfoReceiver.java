package com.zalteza.android.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.ui.CustomTextView;

/**
 * Refreshes the pay-info text on each payinfoupdate broadcast. An empty value shows the default
 * direct-charge string. Serves RechargeMain and KcRechargeMain; their text view is looked up when the
 * broadcast comes, as it is found only after the receiver is made.
 */
class ChargeInfoReceiver extends BroadcastReceiver {
    ChargeInfoReceiver(RechargeMain activity) {
        this.activity = activity;
    }
    ChargeInfoReceiver(KcRechargeMain activity) {
        this.activity = activity;
    }
    final KcBaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String payInfo = KcUtil.getPayInfo(this.activity.context);
        CustomTextView chargeInfoText = this.activity instanceof RechargeMain
                ? ((RechargeMain) this.activity).chargeInfoText : ((KcRechargeMain) this.activity).chargeInfoText;
        // The text is GONE when the screen opened without pay info.
        chargeInfoText.setVisibility(View.VISIBLE);
        // Only "" takes the default branch. A null value goes to setContent.
        if ("".equals(payInfo))
            chargeInfoText.setText(R.string.directcharge_new);
        else
            chargeInfoText.setContent(payInfo);
    }
}
