/*
 * Broadcast receiver that finishes its KcWelcomeNewRegisterActivity on any broadcast it receives;
 * the activity registers it for the close-register action in initRegisterViews.
 */
package com.zalteza.android.sildingscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final KcWelcomeNewRegisterActivity activity;

    FinishReceiver(KcWelcomeNewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
