package com.zalteza.android.data2;

import org.json.JSONObject;

public class StringFieldReader {

	/** 字段的字符串值, 响应为空或无此字段时为"" */
	public static String readField(JSONObject json, String key) {
		if (json == null || json.opt(key) == null) {
			return "";
		}
		return String.valueOf(json.opt(key));
	}
}
