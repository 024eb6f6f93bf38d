package com.zalteza.android.contacts;

import android.view.View;
import android.widget.AbsListView;

class KeyboardHidingScrollListener implements AbsListView.OnScrollListener {
    final KcContactsListActivity activity;

    KeyboardHidingScrollListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (KcContactsListActivity.digitKeyboard != null && i == SCROLL_STATE_TOUCH_SCROLL) {
            KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
            KcContactsListActivity.digitKeyboard.setDialVisible(false);
        }
        activity.onScrollStateChanged(absListView, i);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        activity.onScroll(absListView, i, i1, i2);
    }
}
