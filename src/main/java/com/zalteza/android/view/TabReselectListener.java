/*
 * Takes a tab view; KcDialActivity uses it to toggle its dial pad.
 */
package com.zalteza.android.view;

import android.view.View;

public interface TabReselectListener {
	public void onTabReselect(View tab);
}
