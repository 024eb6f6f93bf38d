/*
 * Closes the exit confirmation dialog shown by KcContactsCollectionActivity and takes no other
 * action, so the app keeps running.
 */
package com.zalteza.android.contacts;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final KcContactsCollectionActivity activity;

	CancelClickListener(KcContactsCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}
	
}
