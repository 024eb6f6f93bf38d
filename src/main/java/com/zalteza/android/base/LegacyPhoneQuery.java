package com.zalteza.android.base;

import android.content.Context;

public class LegacyPhoneQuery extends PhoneQuery {
	
	/**
	 * This always returns null, so callers must check for null. ContactsPhoneQuery returns an
	 * array instead.
	 */
	@Override
	public String[] queryNumbers(Context context, String name) {
		return null;
	}
}
