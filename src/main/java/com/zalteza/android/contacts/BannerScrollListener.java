package com.zalteza.android.contacts;

import android.view.View;
import android.widget.AbsListView;

class BannerScrollListener implements AbsListView.OnScrollListener {
    final KcContactsListActivity activity;

    BannerScrollListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (KcContactsListActivity.bannerController != null && i == 1) {
            KcContactsListActivity.bannerView.setVisibility(View.GONE);
            KcContactsListActivity.bannerController.setVisible(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
