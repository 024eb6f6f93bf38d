package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListBroadcastReceiver extends BroadcastReceiver 
	{
		final KcBaseListActivity activity;

		ListBroadcastReceiver(KcBaseListActivity streamactivity) 
		{
			super();
			activity = streamactivity;
		}

		 public void onReceive(Context context, Intent intent) 
		 {
			String s = intent.getAction();
			if ("com.zalteza.android.refreshlistaction".equals(s)) 
	    	{
	        	activity.handler.sendEmptyMessage(0);
	    	}
			else if("com.zalteza.android.currentloadcontentlistaction".equals(s))
			{
				activity.handler.sendEmptyMessage(1);
			}

		 }
	}
