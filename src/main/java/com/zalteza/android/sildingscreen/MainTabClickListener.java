/*
 * Click handler for the register screen's try-it link: it opens NetPhoneMainTab with no extras and
 * finishes the register activity, so Back from the main tab will not return here.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class MainTabClickListener implements View.OnClickListener {
    final KcWelcomeNewRegisterActivity activity;

    MainTabClickListener(KcWelcomeNewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity.context, NetPhoneMainTab.class);
        activity.startActivity(intent);
        activity.finish();

    }
}
