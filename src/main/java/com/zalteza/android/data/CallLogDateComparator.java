/*
 * Orders call log groups by the timestamp of each group's first item, newest first, so a sorted
 * list shows the most recent calls at the top.
 */
package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;

import java.util.Comparator;

final class CallLogDateComparator implements Comparator {

    public int compare(Object first, Object second) {
        return compareByLatestCall((CallLogGroup) first, (CallLogGroup) second);
    }


    public int compareByLatestCall(CallLogGroup group1, CallLogGroup group2) {
        // Only item 0 of each group is compared, so an empty group makes get(0) throw.
        if (((CallLogItem) group1.getItems().get(0)).callTimestamp < ((CallLogItem) group2.getItems().get(0)).callTimestamp)
            return 1;
        if (((CallLogItem) group1.getItems().get(0)).callTimestamp > ((CallLogItem) group2.getItems().get(0)).callTimestamp)
            return -1;
        else
            return 0;
    }
}
