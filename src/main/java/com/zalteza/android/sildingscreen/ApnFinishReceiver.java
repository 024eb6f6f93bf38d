/*
 * Broadcast receiver that closes the KcWelcomeApnRegisterActivity it was built with whenever any
 * broadcast it is registered for arrives; the intent's contents are ignored.
 */
package com.zalteza.android.sildingscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ApnFinishReceiver extends BroadcastReceiver {
    final KcWelcomeApnRegisterActivity activity;

    ApnFinishReceiver(KcWelcomeApnRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
