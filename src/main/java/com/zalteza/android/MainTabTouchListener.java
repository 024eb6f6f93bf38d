package com.zalteza.android;

import android.view.MotionEvent;
import android.view.View;

import com.zalteza.android.view.TabReselectListener;

/**
 * 拨号标签已选中时再次点击: 显示/隐藏拨号盘
 */
class MainTabTouchListener implements View.OnTouchListener {
    final NetPhoneMainTab tab;

    MainTabTouchListener(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && tab.getTabHost().getCurrentTab() == 0) {
            ((TabReselectListener) tab.getCurrentActivity()).onTabReselect(v);
        }
        return false;
    }
}
