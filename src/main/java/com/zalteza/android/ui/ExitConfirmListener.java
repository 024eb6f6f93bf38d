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

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent("com.close.register_activity_new_main");
        activity.sendBroadcast(intent);
        Intent intent1 = new Intent("com.close.register_activity_new_regiser");
        activity.sendBroadcast(intent1);
        Intent intent2 = new Intent(activity, CountAction.class);
        activity.stopService(intent2);
        try
        {
            Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        Intent intent3 = new Intent(activity, CountAction.class);
        activity.startService(intent3);
        activity.finish();
    }
}
