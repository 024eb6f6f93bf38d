/*
 * Static helpers over the call log groups held in CoreService. sortCallLogs rebuilds
 * CoreService.sortedCallLogs newest first. getMostCalledGroups returns at most eight groups with
 * the most items. findNumbersByName passes the lookup to one shared PhoneQuery.
 */
package com.zalteza.android.data;

import android.content.Context;
import android.os.Build;

import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PhoneQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KcCallLogManagement extends KcbaseContentActivity {
    public static PhoneQuery phoneQuery = PhoneQuery.create();
    public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    public static void sortCallLogs() {
        // Sorts a copy, so CoreService.callLogs keeps its order. The result then replaces the
        // contents of the same sortedCallLogs list object, which is cleared and refilled.
        List callLog = new ArrayList();
        callLog.addAll(CoreService.callLogs);

        Collections.sort(callLog, new CallLogDateComparator());
        CoreService.sortedCallLogs.clear();
        CoreService.sortedCallLogs.addAll(callLog);
    }

    public static List getMostCalledGroups(Context context) {

        List lst = new ArrayList();

        List tmpCallLogs = new ArrayList();
        tmpCallLogs.addAll(CoreService.callLogs);

        Logger.logInfo("KcCallLogManagement", "callLogs.size()=" + CoreService.callLogs.size());

        Collections.sort(tmpCallLogs, new CallLogCountComparator());
        Logger.logInfo("KcCallLogManagement", "tmpCallLogs.size()=" + tmpCallLogs.size());

        // Caps the result at eight groups. The returned sublist is a view of the local sorted
        // copy, not of CoreService.callLogs.
        if (tmpCallLogs.size() > 8) {
            lst = tmpCallLogs.subList(0, 8);
        } else
            lst = tmpCallLogs.subList(0, tmpCallLogs.size());
        Logger.logInfo("KcCallLogManagement", "lst()=" + lst.size());
        return lst;
    }

    public static String[] findNumbersByName(Context context, String name) {
        return phoneQuery.queryNumbers(context, name);
    }

}
