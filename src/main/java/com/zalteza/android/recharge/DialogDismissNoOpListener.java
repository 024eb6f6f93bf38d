/*
 * Dialog button handler that does nothing on click; it keeps a reference to the KcRechargeMain
 * click listener that built the dialog.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DialogDismissNoOpListener implements DialogInterface.OnClickListener {
    final KcRechargeMain.RechargeClickListener dialogHost;

    DialogDismissNoOpListener(KcRechargeMain.RechargeClickListener rechargeClickListener) {
        this.dialogHost = rechargeClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
