package com.zalteza.android.settings;

import android.content.ContentResolver;
import android.content.Context;

/**
 * APN的读取与切换. 读写APN(WRITE_APN_SETTINGS)只有系统应用才能做, 所以这里读不到当前APN,
 * 切换与恢复也不做任何事.
 */
public class ApnUtil {
	/** 0 恢复原APN, 1 切换到wap */
	private int mode = 0;

	/** 当前APN, 读不到时为null */
	public static ApnInfo getCurrentApn(Context context) {
		return null;
	}

	/** 当前APN是否为该运营商的wap接入点(cmwap/uniwap/ctwap) */
	public static boolean isMatchingApn(ApnInfo apnInfo, SimCardType simCardType) {
		if (apnInfo == null || apnInfo.getApn() == null || simCardType == null) {
			return false;
		}
		String apn = apnInfo.getApn().toLowerCase();
		switch (simCardType) {
		case CM:
			return apn.equals("cmwap");
		case CU:
			return apn.equals("uniwap") || apn.equals("3gwap");
		case CT:
			return apn.equals("ctwap");
		default:
			return false;
		}
	}

	public static void restoreApn(ContentResolver resolver, String id) {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void switchApn(Context context) {
	}
}
