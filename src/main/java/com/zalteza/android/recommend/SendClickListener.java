package com.zalteza.android.recommend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;

class SendClickListener implements View.OnClickListener{
	final RecommendMain main;
	
	SendClickListener(RecommendMain main){
		this.main = main;
	}
	@Override
	public void onClick(View v) {
		main.connectivityManager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		main.networkInfo = main.connectivityManager.getActiveNetworkInfo();
		if (main.networkInfo != null && main.networkInfo.isAvailable()) {
			if (main.recipients.size() > 10) {
				String warnBody = String.format(main.getString(R.string.recommend_hint_body),main.recipients.size());
				new CustomDialog.Builder(main.context)
						.setTitle(main.context.getString(R.string.recommend_hint_title))
						.setMessage(warnBody)
						.setPositiveButton("",new ConfirmSendDialogListener(this))
						.setNegativeButton("",new PickContactsDialogListener(this))
						.create().show();
			} else {
				main.startSending();
			}
		} else {//无网络提示框(ToastUtil提示)
			main.helper.show("", Toast.LENGTH_SHORT);
		}
	}
}
