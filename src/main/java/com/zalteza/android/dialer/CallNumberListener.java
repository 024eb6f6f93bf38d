/*
 * Dialog button listener that places a call to its stored number through ACTION_CALL with a tel:
 * URI, started from its stored context; CallHelper uses it as the system-phone fallback when there
 * is no network.
 */
package com.zalteza.android.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallNumberListener implements DialogInterface.OnClickListener {
    final String number;
    final Context context;

    CallNumberListener(String number,
            Context context) {
        this.number = number;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + number));
        context.startActivity(intent);
    }
}
