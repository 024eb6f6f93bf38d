package com.zalteza.android.settings;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardUtil {

	/** 由SIM卡的MCC+MNC判断运营商, 没有SIM卡时返回null */
	public static SimCardType getSimCardType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return null;
		}
		String op = tm.getSimOperator();
		if (op == null || op.length() == 0) {
			return null;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return SimCardType.CM;
		} else if (op.equals("46001") || op.equals("46006")) {
			return SimCardType.CU;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return SimCardType.CT;
		}
		return SimCardType.UNKNOWN;
	}
}
