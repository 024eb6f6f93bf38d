/*
 * Runnable that looks up the called number's location on its own thread. It posts the result to
 * the call screen's shared handler as msgLocalName, with the text stored under the key local.
 */
package com.zalteza.android.phone;

import android.os.Bundle;
import android.os.Message;

import com.zalteza.android.base.LocationLookup;

class LocationLookupTask implements Runnable
{
    final KcCallScreenActivity activity;
    
    LocationLookupTask(KcCallScreenActivity activity)
    {
        this.activity = activity;
    }
    
    public void run()
    {
        // Reads calledNumber directly from the activity, so the number must already be set when
        // the thread starts.
        String local = LocationLookup.query(activity.calledNumber, false, activity.context);
        Message message = KcCallScreenActivity.activityHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("local",local);
        message.setData(data);
        message.what = activity.msgLocalName;
        KcCallScreenActivity.activityHandler.sendMessage(message);
        
    }
}
