/*
 * Click handler tied to one row of the frequent-contacts list. A tap makes the adapter's activity
 * dial the contact at that row position.
 */
package com.zalteza.android.contacts;

import android.view.View;

class OftenContactActionListener implements View.OnClickListener {
    final int position;
    final KcOftenContactsActivity.CallLogAdapter owner;


    OftenContactActionListener(KcOftenContactsActivity.CallLogAdapter oftenContactAdapter, int position) {
        this.owner = oftenContactAdapter;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        owner.activity.dialContact(position);

    }
}
