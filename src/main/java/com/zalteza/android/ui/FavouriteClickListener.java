/*
 * Opens KcFavourableActivity using the activity's context when its row is tapped. Unlike the
 * sign-in and VIP rows, it checks neither the network nor login.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.KcFavourableActivity;

class FavouriteClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    FavouriteClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity.context, KcFavourableActivity.class);
        activity.startActivity(intent);
    }
}
