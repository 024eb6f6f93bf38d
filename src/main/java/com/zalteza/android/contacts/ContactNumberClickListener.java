/*
 * Dials the number a user taps in the contact details list, using the contact's name and the
 * home-location text at the same position.
 */
package com.zalteza.android.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.dialer.CallHelper;

class ContactNumberClickListener implements
		AdapterView.OnItemClickListener {
	final KcContactDetailsActivity activity;

	ContactNumberClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Sets the shared AppConfig source value before each call placed from this list.
		AppConfig.callSource = 1028;
		String number = (String) activity.nums.get(position);
		String local = "";
		// localNames may be shorter than nums, since it can fall back to a single "" entry, so an
		// out-of-range lookup is caught and local stays "".
		try{
			local = (String) activity.localNames.get(position);
		}catch (Exception e) {
			e.printStackTrace();
		}
		CallHelper.callNumber(activity.contactName, number, local, activity.context);  
		
	}

}
