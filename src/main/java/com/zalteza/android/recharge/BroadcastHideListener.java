/*
 * Click handler that hides RechargeMain's broadcast banner and clears broadcastVisible, so a later
 * closeActivity toggle shows the banner again.
 */
package com.zalteza.android.recharge;

import android.view.View;

class BroadcastHideListener implements View.OnClickListener {
    BroadcastHideListener(RechargeMain activity) {
        this.activity = activity;
    }
    final RechargeMain activity;

    @Override
    public void onClick(View view) {

        this.activity.broadcastLayout.setVisibility(View.GONE);
        this.activity.broadcastVisible = false;
    }
}
