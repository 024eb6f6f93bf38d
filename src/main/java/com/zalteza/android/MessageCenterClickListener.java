/*
 * Click listener that forwards every click to navigateToTarget on the MessageCenterActivity passed
 * to its constructor.
 */
package com.zalteza.android;

import android.view.View;

class MessageCenterClickListener implements View.OnClickListener {
    final MessageCenterActivity activity;

    MessageCenterClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    public void onClick(View clickTarget) {
        activity.navigateToTarget();
    }
}
