/*
 * Dialog button handler that restarts the CountAction service. It sends two close broadcasts,
 * stops the service, waits briefly, starts the service again and finishes the activity.
 */
package com.zalteza.android.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.CountAction;

class RestartServicesClickListener implements DialogInterface.OnClickListener {
    final KcContactsListActivity activity;

    RestartServicesClickListener(KcContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("com.close.register_activity_new_main");
        activity.sendBroadcast(intent);

        intent = new Intent("com.close.register_activity_new_regiser");
        activity.sendBroadcast(intent);

        intent = new Intent(activity, CountAction.class);
        activity.stopService(intent);

        // 延缓0.1秒再次启动
        try {
            // Blocks the clicking thread for 100 ms between stop and start. If the thread is
            // interrupted, the trace is printed and the restart still goes ahead.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        intent = new Intent(activity, CountAction.class);
        activity.startService(intent);
        activity.finish();

    }
}
