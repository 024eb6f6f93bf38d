/*
 * Hides RechargeMain's broadcast banner when a message with what equal to 2 arrives, and clears
 * broadcastVisible so the closeActivity toggle stays in step. Other message codes are ignored.
 */
package com.zalteza.android.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BroadcastHideHandler extends Handler {
    BroadcastHideHandler(RechargeMain activity) {
        this.activity = activity;
    }
    final RechargeMain activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 2:
            this.activity.broadcastLayout.setVisibility(View.GONE);
            this.activity.broadcastVisible = false;
        }

    }
}
