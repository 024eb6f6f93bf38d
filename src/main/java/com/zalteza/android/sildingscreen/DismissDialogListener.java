/*
 * Dialog button handler that just dismisses the dialog it belongs to; the activity reference it
 * receives is stored but not used here.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final KcWelcomeApnRegisterActivity activity;

    DismissDialogListener(KcWelcomeApnRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
