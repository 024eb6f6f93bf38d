/*
 * Handles the negative button of a dialog made by CustomDialog.Builder. It dismisses the dialog
 * first, then calls the builder's negative listener, if one is set, with BUTTON_NEGATIVE.
 */
package com.zalteza.android;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener 
	{
		final CustomDialog.Builder builder;
		final CustomDialog dialog;

	    NegativeClickListener(CustomDialog.Builder builder1, CustomDialog customdialog) 
	    {
	        super();
	        builder = builder1;
	        dialog = customdialog;
	    }

	    public void onClick(View v) 
	    {
        dialog.dismiss();

        // call the negative button listener

        if (builder.negativeListener != null) 
        {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

	    }
	}
