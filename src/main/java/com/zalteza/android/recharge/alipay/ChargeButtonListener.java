/*
 * Handles taps on the charge button. When there is no network, it passes showAlert a
 * wireless-settings listener and a cancel listener. When online, it copies money into orderMoney
 * and, if AppConfig.codeSequence[3] is 16, checks for Alipay. It opens KcRechargeMain when
 * AlipayChecker reports Alipay missing; otherwise it shows the request spinner and calls
 * retryOrder.
 */
package com.zalteza.android.recharge.alipay;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.recharge.KcRechargeMain;

class ChargeButtonListener implements View.OnClickListener{
	final AlipayActivity activity;
	
	ChargeButtonListener(AlipayActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
    	if (!NetworkTools.isNetworkConnected(activity.context)) {
    		AlipayActivity.showAlert("",
    				new WirelessSettingsListener(this ), new CancelListener(this), activity.context);
    	} else {
    		activity.orderMoney = activity.money;
        	// Any other value here leaves an online tap doing nothing beyond copying the amount.
        	if ((16 == AppConfig.codeSequence[3])) {
        		try {
        			AlipayChecker alipayChecker = new AlipayChecker(activity.context);
					if(!alipayChecker.isInstalled()){
						Intent intent = new Intent();
						intent.setClass(activity.context, KcRechargeMain.class);
						activity.startActivity(intent);				
    				}else{
    					AlipayChecker alipayChecker1 = new AlipayChecker(activity.context);
    					if(alipayChecker1.isInstalled()){
    					// requestDialog must be assigned before retryOrder, since onKcReceive
    					// dismisses it once the reply arrives.
    					activity.requestDialog = android.app.ProgressDialog.show(
    						    activity.context, (String)null, "正在请求生成订单，请稍候...", false, true);
    					activity.retryOrder();
    					}
    				}
        		} catch (Exception e) {
        			Logger.logErrorWithThrowable("AlipayActivity", e
							.getMessage(), e);
        			Toast.makeText(activity, R.string.remote_call_failed,
        					Toast.LENGTH_SHORT).show();
        		}
        	}
        }
	}

}
