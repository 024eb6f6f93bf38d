package com.zalteza.android.base;

/** 公告表(notice)中的一条push消息 */
public class Notice {
	public String id;
	public String title;
	public String content;
	public String displayType;
	public String buttonText;
	public String redirectType;
	public String redirectTarget;
}
