package com.zalteza.android.base;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	
	public static String accountId = "";
	public static String accountPassword = "";
	public static String totalBalanceText = "";
	public static String callTimeText = "";
	public static boolean registerMessageAccepted = false;
	public static String vipValidTime = "";
	public static String basicBalance = "";
	public static String balanceInfo = "";
	public static int rechargeStatus = 0;
	public static boolean loginInProgress = false;
	
	public static String defaultResult = "";
	
	public static String uriPrefix = "";
	public static String installRecordFlag = "";
	public static String cachedValueM = "";
	public static String cachedValueN = "";
	public static String cachedValueO = "";
	public static String cachedValueP = "";
	public static String cachedValueQ = "";
	public static String cachedValueR = "";
	public static String cachedValueS = "";
	public static String cachedValueT = "";
	public static String updateUrl = "";
	public static String updateInfo = "";
	
	/**
	 * 判断帐号数据是否已经保存好
	 * @param context
	 * @return true-帐号数据是正确保存的；false-帐号数据还没有保存好 
	 */
	public static boolean isAccountSaved(Context context){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		String id = preferences.getString("PREFS_ID_OF_KC", null);
		String password = preferences.getString("PREFS_PASSWORD_OF_KC", null);
		return ((id != null) && (password != null) && (id.length() > 2) && (password.length() > 2));
	}
	
	/**
	 * 读取字符串类型的SharedPreferences
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringPref(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}
	
	/**
	 * 读取int类型的SharedPreferences
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntPref(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}
	
	/**
	 * 读取boolean类型的SharedPreferences
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean getBooleanPref(Context context, String key, boolean defValue){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 读取long类型的SharedPreferences
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static Long getLongPref(Context context, String key, Long defaultValue){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		return preferences.getLong(key, defaultValue);
	}
	
	/**
	 * 保存字符串类型的SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putStringPref(Context context, String key, String value){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 保存int值类型的SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putIntPref(Context context, String key, int value){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * 保存true或false类型的SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBooleanPref(Context context, String key, boolean value){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 保存long类型的SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLongPref(Context context, String key, Long value){
		SharedPreferences preferences = context.getSharedPreferences("PREFS_KC2011", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * 判断字符串中是否包含数字2
	 * @param str
	 * @return
	 */
	public static boolean containsDigitTwo(String str){
		return str.indexOf("2") >= 0;
	}
}
