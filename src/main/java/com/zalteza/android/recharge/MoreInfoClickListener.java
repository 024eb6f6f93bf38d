package com.zalteza.android.recharge;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.KcFavourableActivity;

/**
 * The more-info button opens the same screen as the recharge-more row.
 */
class MoreInfoClickListener implements View.OnClickListener {
    MoreInfoClickListener(RechargeMain activity) {
        this.activity = activity;
    }
    final RechargeMain activity;
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context5, KcFavourableActivity.class);
        this.activity.startActivity(intent);
    }
}
