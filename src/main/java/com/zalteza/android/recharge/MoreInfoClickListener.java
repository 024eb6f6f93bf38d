/*
 * Click handler that opens KcFavourableActivity from the host activity's context; RechargeMain
 * attaches it to the more-info button, which is shown only when pay info exists.
 */
package com.zalteza.android.recharge;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.service.KcFavourableActivity;

class MoreInfoClickListener implements View.OnClickListener {
    MoreInfoClickListener(KcBaseActivity activity) {
        this.activity = activity;
    }
    final KcBaseActivity activity;
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, KcFavourableActivity.class);
        this.activity.startActivity(intent);
    }
}
