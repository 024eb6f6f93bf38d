/*
 * Dials the number held by a call-log details screen when any list item is clicked, passing that
 * activity's contact name, number and local area to CallHelper.
 */
package com.zalteza.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.zalteza.android.dialer.CallHelper;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final KcCallLogDetailsActivity activity;
	ContactItemClickListener(KcCallLogDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CallHelper.callNumber(activity.contactName, activity.phoneNumber, activity.localArea, activity.context);
	}
}
