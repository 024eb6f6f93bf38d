/*
 * KcDialActivity calls setDialVisible on this to report whether a number is typed.
 */
package com.zalteza.android.view;

public interface TabVisibilityListener {
	public void setDialVisible(boolean isVisible);
	public void setSearchActive(boolean isActive);
}
