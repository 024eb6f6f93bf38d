package com.zalteza.android.base;

import java.util.Comparator;

final class ItemDateDescComparator implements Comparator {
	ItemDateDescComparator() {}
	
	@Override
	public int compare(Object itemA, Object itemB) {
		return compareByDate((CallLogItem) itemA, (CallLogItem) itemB);
	}
	
	public int compareByDate(CallLogItem itemA, CallLogItem itemB) {
		long t1 = itemA.callTimestamp;
		long t2 = itemB.callTimestamp;
		if (t1 > t2) {
			return -1;
		} else if (t1 < t2) {
			return 1;
		}
		
		return 0;
	}
}
