/*
 * Activity base class that holds static contacts and phone query fields and a private database
 * helper. Its onResume and onPause only call through to Activity.
 */
package com.zalteza.android.data;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalteza.android.data2.DatabaseHelper;

public class KcbaseContentActivity extends Activity {

	public final String tag = "KcbaseContentActivity";

	/**
	 * Set to the activity itself, so subclasses and the listeners that reach them can pass it
	 * wherever a Context is needed.
	 */
	public Context context = this;

	protected static Uri contactsUri = null;
	protected static String contactsSelection = null;
	protected static String contactsSortOrder = null;
	protected static Uri phonesUri = null;
	protected static String nameColumn = null;
	protected static String numberColumn = null;
	protected static String idColumn = null;

	private DatabaseHelper databaseHelper = null;
	private SQLiteDatabase database = null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
