/*
 * Ignores clicks. KcMoreActivity attaches it to the share row, so tapping that row does nothing.
 */
package com.zalteza.android.ui;

import android.view.View;

class NoopClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    NoopClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
    }
}
