package com.zalteza.android.base.db.provider;

/** 充值菜单的一项(表rechargemenu的一行) */
public class RechargeMenuItem {
	private final String money;
	private final String showText;
	private final String highlight;

	public RechargeMenuItem(String money, String showText, String highlight) {
		this.money = money;
		this.showText = showText;
		this.highlight = highlight;
	}

	public String getMoney() {
		return money;
	}

	public String getShowText() {
		return showText;
	}

	public String getHighlight() {
		return highlight;
	}
}
