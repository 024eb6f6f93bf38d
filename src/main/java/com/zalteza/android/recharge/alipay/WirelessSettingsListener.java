/*
 * Positive button of ChargeButtonListener's offline alert. It opens the system wireless settings
 * screen through the activity's context and leaves the paying activity open.
 */
package com.zalteza.android.recharge.alipay;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements DialogInterface.OnClickListener {
	final ChargeButtonListener parent;

	WirelessSettingsListener(ChargeButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent(
				"android.settings.WIRELESS_SETTINGS");
		parent.activity.context.startActivity(intent);
	}
}
