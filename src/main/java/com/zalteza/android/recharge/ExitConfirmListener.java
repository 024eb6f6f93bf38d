/*
 * Positive-button handler of RechargeMain's exit dialog. It broadcasts two close actions, stops
 * the CountAction service, waits, starts the service again and finishes the activity.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.CountAction;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    ExitConfirmListener(RechargeMain activity) {
        this.activity = activity;
    }
    final RechargeMain activity;

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        Intent intent = new Intent("com.close.register_activity_new_main");
        this.activity.sendBroadcast(intent);
        intent = new Intent("com.close.register_activity_new_regiser");
        this.activity.sendBroadcast(intent);
        intent = new Intent(this.activity, CountAction.class);
        this.activity.stopService(intent);
        // The 100 ms pause separates the stop request from the new start; an interrupt only prints
        // the stack trace, and the restart still goes ahead.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Restart the counting service before leaving
        intent = new Intent(this.activity, CountAction.class);
        this.activity.startService(intent);
        this.activity.finish();
    }

}
