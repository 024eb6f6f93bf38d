/*
 * Click handler that only hides the activity's static keyboard layout and leaves the digit
 * keyboard's dial state alone, unlike the close listener.
 */
package com.zalteza.android.contacts;

import android.view.View;

class HideKeyboardClickListener implements View.OnClickListener {
    final KcContactsListActivity activity;

    HideKeyboardClickListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
    }
}
