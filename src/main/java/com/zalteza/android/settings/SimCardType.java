package com.zalteza.android.settings;

/** SIM卡所属运营商: 移动, 联通, 电信 */
public enum SimCardType {
	CM, CU, CT, UNKNOWN
}
