/*
 * When the network is connected, opens KcHtmlActivity on a web page whose query carries the stored
 * user id and four more stored values. When offline, it shows a short toast instead.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.NetworkTools;

class RecommendClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    RecommendClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (NetworkTools.isNetworkConnected(activity.context))
        {
            Intent intent = new Intent();
            // The query values come straight from the preferences PREFS_ID_OF_KC, DfinePv, DfineV,
            // DfineBrandid and DfineInvite, in that order.
            String url = (new StringBuilder("http://redirect.portal.example/?id=1&uid=")).append(PrefsStore.getStringPref(activity.context, "PREFS_ID_OF_KC")).append("&pv=").append(PrefsStore.getStringPref(activity.context, "DfinePv")).append("&v=").append(PrefsStore.getStringPref(activity.context, "DfineV")).append("&brandid=").append(PrefsStore.getStringPref(activity.context, "DfineBrandid")).append("&invite=").append(PrefsStore.getStringPref(activity.context, "DfineInvite")).toString();
            // The page is passed through the flag, url and title extras; flag is the string
            // "false", not a boolean.
            intent.putExtra("flag", "false");
            intent.putExtra("url", url);
            intent.putExtra("title", "\u7CBE\u54C1\u63A8\u8350");
            intent.setClass(activity.context, KcHtmlActivity.class);
            activity.startActivity(intent);
        } else
        {
            activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        }
    }
}
