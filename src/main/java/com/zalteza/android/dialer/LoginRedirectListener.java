/*
 * Dialog button listener that opens KcWelcomeNewLoginActivity from its stored context, passing the
 * boolean extra ungointo as true and the integer extra ungointo_forgetPwd as 6; CallHelper
 * attaches it when no account is saved.
 */
package com.zalteza.android.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.sildingscreen.KcWelcomeNewLoginActivity;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
    final Context context;

    LoginRedirectListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, KcWelcomeNewLoginActivity.class);
        intent.putExtra("ungointo", true);
        intent.putExtra("ungointo_forgetPwd", 6);
        context.startActivity(intent);
    }
}
