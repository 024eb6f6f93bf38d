/*
 * Click listener that sends a broadcast with the action com.zalteza.android.dial.call through the
 * NetPhoneMainTab it was given.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

class DialBroadcastClickListener implements View.OnClickListener {
    final NetPhoneMainTab tab;

    DialBroadcastClickListener(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    public void onClick(View clickTarget) {
        tab.sendBroadcast(new Intent("com.zalteza.android.dial.call"));
    }
}
