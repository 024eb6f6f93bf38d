/*
 * Starts the sign-in flow only when the network is up and the user passes ensureLoggedIn;
 * requestSignInFront then sends the request. With no network it shows a short toast and skips the
 * login check.
 */
package com.zalteza.android.ui;

import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.NetworkTools;

class SignInClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    SignInClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (NetworkTools.isNetworkConnected(activity.context))
        {
            if (activity.ensureLoggedIn(R.string.sign_in_login_prompt))
            {
                activity.requestSignInFront();
            }
        } else
        {
            activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        }
    }
}
