/*
 * Positive button of the no-network dialog: it opens the system wireless settings screen with the
 * activity context, leaving the registration screen in place underneath.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
    final ApnRegisterClickListener parent;

    OpenWirelessSettingsListener(ApnRegisterClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        parent.activity.context.startActivity(intent);
    }
}
