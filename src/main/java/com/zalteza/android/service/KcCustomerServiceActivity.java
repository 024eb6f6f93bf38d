/*
 * Shows the customer-service hotline and opens the phone dialer with it. onCreate reads the number
 * from the service_phone preference, falling back to the ap_kf_mobile string resource. It hands
 * that same number to DialClickListener, so the displayed number and the dialled number always
 * match.
 */
package com.zalteza.android.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;

public class KcCustomerServiceActivity extends KcBaseActivity {

	private TextView phoneText;

	private Button dialButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_customer_service);
		this.initViews();
		this.titleText.setText("客服热线");
		this.showLeftNav();
		// 获取客服电话
		phoneText = (TextView) this.findViewById(R.id.customertext);
		String phoneNumber = PrefsStore.getStringPref(context, "service_phone");
		// Both null and empty count as unset, so a stored empty string still gets the resource
		// number.
		if (phoneNumber == null || "".equals(phoneNumber)) {
			phoneNumber = getString(R.string.ap_kf_mobile);
		}
		phoneText.setText("客服热线：" + phoneNumber);
		// 拨打电话
		dialButton = (Button) this.findViewById(R.id.customerbutton);
		dialButton.setText("马上拨打");
		dialButton.setOnClickListener(new DialClickListener(phoneNumber));
	}

	/**
	 * 拨打电话点击事件
	 * 
	 */
	private class DialClickListener implements View.OnClickListener {

		private String phoneNumber = "";

		public DialClickListener(String phone) {
			phoneNumber = phone;
		}

		@Override
		public void onClick(View v) {
			String balance_time = PrefsStore.getStringPref(context, "BASICBALANCE");
			if (null != balance_time && !balance_time.equals("")) {
				@SuppressWarnings("unused")
				float time = Float.parseFloat(balance_time);
			}
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}

	}
}
