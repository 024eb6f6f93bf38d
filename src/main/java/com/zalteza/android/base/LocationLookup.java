package com.zalteza.android.base;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 号码归属地查询. 数据为CoreService.downloadPhoneNumberData下载的PhoneNumberQuery.dat:
 * UTF-8文本, 每行"号码前缀,归属地", #开头的行为注释; 取最长的前缀匹配.
 */
public class LocationLookup {
	private static final Pattern AREA_CODE = Pattern.compile("^0(10|2[0-9]|[3-9][1-9][0-9]).*");
	private static Map<String, String> locations = new HashMap<String, String>();
	private static long loadedModified = -1;

	/** @return 号码的归属地, 没有数据时为"" */
	public static synchronized String query(String number, boolean flag, Context context) {
		if (number == null) {
			return "";
		}
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/sql/download/PhoneNumberQuery.dat");
		if (!file.exists()) {
			return "";
		}
		if (file.lastModified() != loadedModified) {
			load(file);
		}
		String digits = CoreService.normalizePhone(number).replaceAll("[^0-9]", "");
		for (int len = Math.min(digits.length(), 8); len >= 3; len--) {
			String location = locations.get(digits.substring(0, len));
			if (location != null) {
				return location;
			}
		}
		return "";
	}

	/** 号码开头的区号是否为国内区号 */
	public static boolean isKnownAreaCode(String number) {
		return number != null && AREA_CODE.matcher(number).matches();
	}

	private static void load(File file) {
		Map<String, String> map = new HashMap<String, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (line.startsWith("#") || comma <= 0) {
					continue;
				}
				map.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
			}
			locations = map;
			loadedModified = file.lastModified();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("LocationLookup", e.getMessage(), e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("LocationLookup", e.getMessage(), e);
			}
		}
	}
}
