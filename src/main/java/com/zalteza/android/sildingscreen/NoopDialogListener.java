/*
 * Dialog button handler with an empty body, used for the negative button of
 * ApnRegisterClickListener's no-network dialog.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
    final ApnRegisterClickListener parent;

    NoopDialogListener(ApnRegisterClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
