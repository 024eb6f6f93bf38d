/*
 * Negative-button handler for RechargeMain's exit dialog; it only dismisses the dialog and leaves
 * the activity running.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    DialogCancelListener(RechargeMain activity) {
        this.activity = activity;

    }
    final RechargeMain activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
