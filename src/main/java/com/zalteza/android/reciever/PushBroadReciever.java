package com.zalteza.android.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;

public class PushBroadReciever extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {  
		Logger.logDebug("PushBroadReciever", "PushBroadReciever onReceive Begin");
		try{
			String action=intent.getAction();
			Logger.logDebug("PushBroadReciever", "PushBroadReciever onReceive action="+action);
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON) || action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT))  {  
				Logger.logDebug("PushBroadReciever", "PushBroadReciever onReceive CONNECTIVITY_ACTION("+action+")");
				Bundle bundle=new Bundle();
				bundle.putString("action","com.kc.logic.push");
				Intent serviceIntent=new Intent(context,CoreService.class);
				serviceIntent.putExtras(bundle);
				context.startService(serviceIntent);
			}  
		}catch(Exception e){
			Logger.logErrorWithThrowable("PushBroadReciever", e.getMessage(),e);
			e.printStackTrace();
		}
		Logger.logDebug("PushBroadReciever", "PushBroadReciever onReceive End");
    }
}
