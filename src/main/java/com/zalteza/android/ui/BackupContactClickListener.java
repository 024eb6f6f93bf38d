package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.KcBakContactActivity;

class BackupContactClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    BackupContactClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity.context, KcBakContactActivity.class);
        activity.startActivity(intent);
    }
}
