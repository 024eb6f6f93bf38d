package com.zalteza.android;

/** 拨号键盘上的字母: letterGroups[数字 - '2'] */
public class LookupTables {
	public static String[] letterGroups = { "abcABC", "defDEF", "ghiGHI", "jklJKL", "mnoMNO", "pqrsPQRS",
			"tuvTUV", "wxyzWXYZ" };
}
