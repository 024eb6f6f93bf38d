/*
 * Scroll listener for the contacts list that hides the dial pad once the user starts dragging the
 * list, then passes every scroll event on to the activity's own scroll handlers.
 */
package com.zalteza.android.contacts;

import android.view.View;
import android.widget.AbsListView;

class KeyboardHidingScrollListener implements AbsListView.OnScrollListener {
    final KcContactsListActivity activity;

    KeyboardHidingScrollListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only a touch drag hides it; fling and idle states leave the keyboard as it is.
        if (KcContactsListActivity.digitKeyboard != null && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
            KcContactsListActivity.digitKeyboard.setDialVisible(false);
        }
        // Forwarded for every scroll state, whether or not the keyboard was hidden.
        activity.onScrollStateChanged(absListView, scrollState);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
