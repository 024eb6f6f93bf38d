package com.zalteza.android.settings;

/** 一个APN接入点 */
public class ApnInfo {
	private final String id;
	private final String apn;

	public ApnInfo(String id, String apn) {
		this.id = id;
		this.apn = apn;
	}

	public String getId() {
		return id;
	}

	public String getApn() {
		return apn;
	}
}
