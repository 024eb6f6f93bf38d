package com.zalteza.android.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactsPhoneQuery extends PhoneQuery {
     /**
      * The query reads from this URI, so a subclass can point it at another table.
      */
     public Uri getContentUri(){
    	 return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
     }
	 
	@Override
	public String[] queryNumbers(Context context, String name) { 
		List<String> nums = new ArrayList<String>();
		try { 
			Uri contentUri = getContentUri(); 
			Cursor cursor = context.getContentResolver().query(
				contentUri,
				new String[] {
				ContactsContract.CommonDataKinds.Phone.DATA, // 电话号码数据
				}, 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?",
				new String[] { name },
				null);
			while (cursor.moveToNext()) {
			nums.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
		} 
		
		return nums.toArray(new String[nums.size()]);
	}
}
