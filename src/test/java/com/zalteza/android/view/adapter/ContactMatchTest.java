package com.zalteza.android.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.PinyinUtils;

import org.junit.Test;

/** The search rules of the contact list: T9 digits, pinyin and name. */
public class ContactMatchTest {

	/** A contact as the loader (ContactListTask) builds it. */
	private static ContactInfo contact(String name, String number) {
		ContactInfo c = new ContactInfo();
		c.name = name;
		c.phoneNumber = number;
		c.phoneNumbers.add(number);
		c.pinyinUpper = PinyinUtils.toPinyinUpper(name);
		c.pinyinT9 = PinyinUtils.toT9Digits(c.pinyinUpper);
		c.pinyinInitials = PinyinUtils.toPinyinInitials(name);
		c.pinyinInitialsT9 = PinyinUtils.toT9Digits(c.pinyinInitials);
		return c;
	}

	@Test
	public void digitsMatchInitialsFullPinyinOrNumber() {
		ContactInfo zhang = contact("张三", "13912345678");
		assertEquals("ZhangSan", zhang.pinyinUpper);
		assertTrue(ContactListAdapter.matches(zhang, "97"));        // Z S
		assertTrue(ContactListAdapter.matches(zhang, "94264"));     // zhang
		assertTrue(ContactListAdapter.matches(zhang, "726"));       // san, inside the full pinyin
		assertTrue(ContactListAdapter.matches(zhang, "2345"));      // inside the number
		assertFalse(ContactListAdapter.matches(zhang, "55"));
		assertFalse(ContactListAdapter.matches(contact("Bob", "10086"), "97"));
		ContactInfo li = contact("李四", "02166667777");   // two numbers; the row read last is phoneNumber
		li.phoneNumbers.add("13911110002");
		assertTrue(ContactListAdapter.matches(li, "0002"));
	}

	@Test
	public void lettersMatchNameAndPinyinIgnoringCase() {
		ContactInfo zhang = contact("张三", "13912345678");
		assertTrue(ContactListAdapter.matches(zhang, "zs"));
		assertTrue(ContactListAdapter.matches(zhang, "ZHANG"));
		assertTrue(ContactListAdapter.matches(zhang, "张"));
		assertTrue(ContactListAdapter.matches(contact("Bob Lee", "10086"), "boblee"));
		assertFalse(ContactListAdapter.matches(zhang, "li"));
	}
}
