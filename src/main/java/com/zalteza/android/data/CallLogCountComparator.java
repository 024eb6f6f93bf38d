/*
 * Orders call log groups by item count, largest first: sizes 3 and 5 compare as 1, so the 5-item
 * group sorts earlier.
 */
package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;

import java.util.Comparator;

final class CallLogCountComparator implements Comparator {

    public int compare(Object first, Object second) {
        return compareByCount((CallLogGroup) first, (CallLogGroup) second);
    }


    public int compareByCount(CallLogGroup group1, CallLogGroup group2) {
        if (group1.getItems().size() < group2.getItems().size())
            return 1;
        if (group1.getItems().size() > group2.getItems().size())
            return -1;
        else
            return 0;

    }

}
