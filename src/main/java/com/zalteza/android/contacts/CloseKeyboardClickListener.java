/*
 * Click handler that closes the dial pad: it turns off the digit keyboard's dial and hides the
 * activity's shared static keyboard layout.
 */
package com.zalteza.android.contacts;

import android.view.View;

class CloseKeyboardClickListener implements View.OnClickListener {
    final KcContactsListActivity activity;

    CloseKeyboardClickListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // The static digit keyboard may be unset, but the layout below is hidden either way.
        if (KcContactsListActivity.digitKeyboard != null) {
            KcContactsListActivity.digitKeyboard.setDialVisible(false);
        }
        KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
    }
}
