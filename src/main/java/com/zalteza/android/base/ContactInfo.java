package com.zalteza.android.base;

import java.util.ArrayList;

/** 通讯录中的一个联系人 */
public class ContactInfo {
	public String contactId = "";
	public String name = "";
	public String phoneNumber = "";
	public ArrayList<String> phoneNumbers = new ArrayList<String>();
	public String localName = "";
	public ArrayList<String> localNames = new ArrayList<String>();
	public String sortKey = "#";
	public String pinyinUpper = "";
	public String pinyinT9 = "";
	public String pinyinInitials = "";
	public String pinyinInitialsT9 = "";
}
