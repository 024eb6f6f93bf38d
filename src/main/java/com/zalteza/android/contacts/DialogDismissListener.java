/*
 * Dialog button handler that just closes its dialog; onClick never uses the stored activity.
 */
package com.zalteza.android.contacts;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final KcContactsListActivity activity;

    DialogDismissListener(KcContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
