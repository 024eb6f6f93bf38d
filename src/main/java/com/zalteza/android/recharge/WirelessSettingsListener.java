/*
 * Dialog button handler that opens the system wireless settings screen, starting it through the
 * context of the activity that owns the KcRechargeMain click listener.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final KcRechargeMain.RechargeClickListener dialogHost;

    WirelessSettingsListener(KcRechargeMain.RechargeClickListener rechargeClickListener) {
        this.dialogHost = rechargeClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        this.dialogHost.owner.context.startActivity(intent);
    }
}
