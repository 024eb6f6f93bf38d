package com.zalteza.android.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "设置网络" button of the no-network call dialog: opens the system wireless settings.
 */
final class NetworkSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    NetworkSettingsListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
