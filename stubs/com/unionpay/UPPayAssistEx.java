package com.unionpay;

import android.content.Context;

/**
 * Stand-in for the UnionPay mobile payment plugin's entry class (outside code, not on Maven Central).
 * Here the plugin is never installed: startPay answers PLUGIN_NOT_FOUND and installing it fails, so no
 * order is paid and no pay_result comes back.
 */
public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	/** mode "00" production, "01" test; tn is the server's order number. */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
