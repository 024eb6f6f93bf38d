/*
 * Dialog button listener that opens KcCallScreenActivity with the called name, called number and
 * local name it was built with. It puts the same three extras as the direct path in
 * CallHelper.callNumber, so confirming the first-call prompt starts the call screen exactly as a
 * normal call would.
 */
package com.zalteza.android.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.phone.KcCallScreenActivity;

final class CallScreenListener implements DialogInterface.OnClickListener {
    final String calledName;
    final String calledNum;
    final String localName;
    final Context context;

    CallScreenListener(String calledName,
            String calledNum, String localName,
            Context context) {
        this.calledName = calledName;
        this.calledNum = calledNum;
        this.localName = localName;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("called_name", calledName);
        intent.putExtra("called_num", calledNum);
        intent.putExtra("local_name", localName);
        intent.setClass(context, KcCallScreenActivity.class);
        context.startActivity(intent);
    }
}
