package com.zalteza.android.base;

import java.util.ArrayList;

public class PhoneNumberList {
	public ArrayList numbers;

	/**
	 * numbers must be non-null and hold PhoneNumber items. Each number is followed by a comma,
	 * e.g. "a,b,".
	 */
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < this.numbers.size(); i++) {
			PhoneNumber ph = (PhoneNumber) this.numbers.get(i);
			stringBuffer.append(ph.number + ",");
		}
		return stringBuffer.toString();
	}
}
