/*
 * Turns two broadcast actions into messages on the list activity's handler: the refresh action
 * sends what 0 and the current-load-content action sends what 1. Any other action is ignored, and
 * the handler decides what each code means.
 */
package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListBroadcastReceiver extends BroadcastReceiver 
	{
		final KcBaseListActivity activity;

		ListBroadcastReceiver(KcBaseListActivity listActivity) 
		{
			super();
			activity = listActivity;
		}

		 public void onReceive(Context context, Intent intent) 
		 {
			String action = intent.getAction();
			if ("com.zalteza.android.refreshlistaction".equals(action)) 
	    	{
	        	activity.handler.sendEmptyMessage(0);
	    	}
			else if("com.zalteza.android.currentloadcontentlistaction".equals(action))
			{
				activity.handler.sendEmptyMessage(1);
			}

		 }
	}
