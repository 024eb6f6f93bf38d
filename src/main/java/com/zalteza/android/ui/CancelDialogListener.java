/*
 * Closes the dialog it is attached to when its button is pressed. KcMoreActivity uses it as the
 * cancel button of the exit dialog, so the screen stays open.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    final KcMoreActivity activity;

    CancelDialogListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
