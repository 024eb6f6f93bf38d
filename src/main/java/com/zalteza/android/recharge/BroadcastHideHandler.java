package com.zalteza.android.recharge;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 hides the banner and clears broadcastVisible. All other codes are ignored.
 */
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
            this.activity.broadcastLayout.setVisibility(8);
            this.activity.broadcastVisible = false;
        }

    }
}
