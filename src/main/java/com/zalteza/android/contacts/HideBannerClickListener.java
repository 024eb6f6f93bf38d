package com.zalteza.android.contacts;

import android.view.View;

class HideBannerClickListener implements View.OnClickListener {
    final KcContactsListActivity activity;

    HideBannerClickListener(KcContactsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
    }
}
