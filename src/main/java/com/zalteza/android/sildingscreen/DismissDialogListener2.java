package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener
{
    final KcWelcomeNewRegisterActivity activity;

    DismissDialogListener2(KcWelcomeNewRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
