/*
 * Click handler for a frequent-contacts row that opens the contact details screen. It takes the
 * contact name from the row's call log group and looks up every number stored under that name. It
 * then starts KcContactDetailsActivity with the numbers, the name and the group's name as extras.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.data.KcCallLogManagement;

import java.util.ArrayList;

class OftenContactDetailsListener implements View.OnClickListener {
    final int position;
    final KcOftenContactsActivity.CallLogAdapter owner;

    OftenContactDetailsListener(KcOftenContactsActivity.CallLogAdapter oftenContactAdapter, int position) {
        this.owner = oftenContactAdapter;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        String name = ((CallLogGroup) owner.activity.callLogs.get(position)).getFirstItem().callName;
        ArrayList items = new ArrayList();
        String[] numbers = KcCallLogManagement.findNumbersByName(owner.activity.context, name);

        // An empty lookup result falls back to a one-item list holding the name itself, so NUMS
        // always has at least one entry; for example, an unmatched name "1234" is sent as
        // ["1234"].
        if (numbers.length == 0)
            numbers = new String[]{name};

        for (int i = 0; i < numbers.length; i++) {
            items.add(numbers[i]);

        }
        Intent intent = new Intent(owner.activity.context, KcContactDetailsActivity.class);
        intent.putExtra("NUMS", items);
        intent.putExtra("NAME", name);
        intent.putExtra("LOCAL", ((CallLogGroup) owner.activity.callLogs.get(position)).getName());

        owner.activity.context.startActivity(intent);
    }
}
