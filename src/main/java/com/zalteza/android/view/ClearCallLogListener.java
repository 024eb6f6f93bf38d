/*
 * Dialog click handler that clears the call log through CoreService, using the context of the
 * KcDialActivity it was built with.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

import com.zalteza.android.base.CoreService;

class ClearCallLogListener implements android.content.DialogInterface.OnClickListener {
	final KcDialActivity activity;

	ClearCallLogListener(KcDialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any button this listener is attached to clears the
		// log.
		CoreService.clearCallLog(activity.context);
	}
}
