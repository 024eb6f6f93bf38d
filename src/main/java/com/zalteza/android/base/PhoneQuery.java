package com.zalteza.android.base;

import android.content.Context;

import com.zalteza.android.KcUtil;

public abstract class PhoneQuery {
	/**
	 * An SDK version above 6 gets ContactsPhoneQuery, anything else LegacyPhoneQuery.
	 */
	public static PhoneQuery create() {
		if (KcUtil.sdkVersion > 6) {
			return new ContactsPhoneQuery();
		}

		return new LegacyPhoneQuery();
	}

	public abstract String[] queryNumbers(Context context, String paramString);
}
