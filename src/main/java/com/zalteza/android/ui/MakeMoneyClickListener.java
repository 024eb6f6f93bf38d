/*
 * Opens KcMakeMoneyActivity only when ensureLoggedIn, given the recommend_friends_prompt string,
 * returns true; otherwise nothing more happens here.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.hc.sql.R;
import com.zalteza.android.recommend.KcMakeMoneyActivity;

class MakeMoneyClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    MakeMoneyClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (activity.ensureLoggedIn(R.string.recommend_friends_prompt))
        {
            Intent intent = new Intent(activity.context, KcMakeMoneyActivity.class);
            activity.startActivity(intent);
        }
    }
}
