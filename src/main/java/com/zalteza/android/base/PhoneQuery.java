package com.zalteza.android.base;

import android.content.Context;
import android.os.Build;

import com.zalteza.android.KcUtil;

public abstract class PhoneQuery {
	/**
	 * An SDK version above 6 gets ContactsPhoneQuery, anything else LegacyPhoneQuery.
	 */
	public static PhoneQuery create() {
		if (KcUtil.sdkVersion > Build.VERSION_CODES.ECLAIR_0_1) {
			return new ContactsPhoneQuery();
		}

		return new LegacyPhoneQuery();
	}

	public abstract String[] queryNumbers(Context context, String name);
}
