package com.zalteza.android.data2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 应用自己的数据库: 通话记录, 公告(push消息), 充值菜单 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "kc.db";
	public static final int DATABASE_VERSION = 1;

	public static final String[] TABLES = { "phonecallhistory", "notice", "rechargemenu" };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE phonecallhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, calltimestamp INTEGER,"
				+ " callname TEXT, callnumber TEXT, calltimelength TEXT, calltype TEXT, calllocal TEXT, directCall INTEGER)");
		db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, display_type TEXT, title TEXT,"
				+ " content TEXT, button_text TEXT, redirect_type TEXT, redirect_target TEXT, show_time TEXT,"
				+ " expire_time TEXT, limit_showed_times TEXT, status TEXT)");
		db.execSQL("CREATE TABLE rechargemenu (_id INTEGER PRIMARY KEY AUTOINCREMENT, money TEXT, showtext TEXT, highlight TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
