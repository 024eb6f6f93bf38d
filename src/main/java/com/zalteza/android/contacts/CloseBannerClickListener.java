package com.zalteza.android.contacts;

import android.view.View;

class CloseBannerClickListener implements View.OnClickListener {
    final KcContactsListActivity activity;

    CloseBannerClickListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        if (KcContactsListActivity.bannerController != null) {
            KcContactsListActivity.bannerController.setVisible(false);
        }
        KcContactsListActivity.bannerView.setVisibility(View.GONE);
    }
}
