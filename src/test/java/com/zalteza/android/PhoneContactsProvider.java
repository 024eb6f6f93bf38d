package com.zalteza.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Test stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric lacks:
 * phone rows are put in with insert on data/phones and read back by name (sort key = display name).
 */
public class PhoneContactsProvider extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<>();

	/** Registers an empty contacts provider. */
	public static void install() {
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Puts one contact with its numbers into the phone's contacts. */
	public static void add(Context context, String name, String... numbers) {
		for (String number : numbers) {
			ContentValues v = new ContentValues();
			v.put(Phone.DISPLAY_NAME, name);
			v.put(Phone.NUMBER, number);
			context.getContentResolver().insert(Phone.CONTENT_URI, v);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		String name = v.getAsString(Phone.DISPLAY_NAME);
		long contactId = rows.size() + 1;
		for (ContentValues r : rows) {
			if (r.getAsString(Phone.DISPLAY_NAME).equals(name)) contactId = r.getAsLong(Phone.CONTACT_ID);
		}
		v.put(Phone._ID, rows.size() + 1);
		v.put(Phone.CONTACT_ID, contactId);
		v.put(Phone.SORT_KEY_PRIMARY, name);
		rows.add(v);
		rows.sort(Comparator.comparing((ContentValues r) -> r.getAsString(Phone.SORT_KEY_PRIMARY).toUpperCase())
				.thenComparing(r -> r.getAsLong(Phone.CONTACT_ID)));
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (projection == null) projection = new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues r : rows) {
			if (selection != null && !r.getAsString(Phone.DISPLAY_NAME).equals(args[0])) continue;
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) row[i] = r.get(projection[i]);
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
