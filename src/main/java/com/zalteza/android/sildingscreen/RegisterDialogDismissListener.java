/*
 * Dialog button click handler that just dismisses the dialog it is attached to.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;

class RegisterDialogDismissListener implements DialogInterface.OnClickListener
{
    final KcWelcomeNewRegisterActivity activity;

    RegisterDialogDismissListener(KcWelcomeNewRegisterActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The button index i is ignored, so every button given this listener behaves the same.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
