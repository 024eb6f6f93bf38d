/*
 * Handles the positive button of a dialog made by CustomDialog.Builder. It dismisses the dialog
 * first, then calls the builder's positive listener, if one is set, with BUTTON_POSITIVE.
 */
package com.zalteza.android;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener 
	{
		final CustomDialog.Builder builder;
		final CustomDialog dialog;

		 PositiveClickListener(CustomDialog.Builder builder1, CustomDialog customdialog) 
		 {
		        super();
		        builder = builder1;
		        dialog = customdialog;
		 }

		 public void onClick(View v) 
		 {
       dialog.dismiss();

       // call the positive button listener

       if (builder.positiveListener != null)
       {
           builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
       }

		 }
	}
