package com.zalteza.android.base.contact;

/** 通讯录恢复的状态 */
public class SyncState {
	/** 上次恢复写入本机的联系人数 */
	public static int count = 0;
}
