package com.zalteza.android.base;

/**
 * Holds one number, as listed by PhoneNumberList.
 */
public class PhoneNumber {
	public String number;
}
