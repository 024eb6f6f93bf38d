/*
 * Runs when the exit dialog is confirmed. It broadcasts two close actions, restarts the
 * CountAction service by stopping and then starting it, and finishes the activity.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.CountAction;

class ExitConfirmListener implements DialogInterface.OnClickListener
{
    final KcMoreActivity activity;

    ExitConfirmListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent closeMainIntent = new Intent("com.close.register_activity_new_main");
        activity.sendBroadcast(closeMainIntent);
        Intent closeRegisterIntent = new Intent("com.close.register_activity_new_regiser");
        activity.sendBroadcast(closeRegisterIntent);
        Intent stopCountIntent = new Intent(activity, CountAction.class);
        activity.stopService(stopCountIntent);
        try
        {
            // This 100 ms pause between stopService and startService blocks the thread handling
            // the dialog click, which is the main thread.
            Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        Intent startCountIntent = new Intent(activity, CountAction.class);
        activity.startService(startCountIntent);
        activity.finish();
    }
}
