/*
 * Dialog button listener that only dismisses the dialog it belongs to.
 */
package com.zalteza.android.dialer;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
