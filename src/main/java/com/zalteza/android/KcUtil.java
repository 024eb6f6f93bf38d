/*
 * Static helpers shared across the app. They read device identifiers from the Wi-Fi and telephony
 * services, keep small text preferences for offer and payment content, check phone numbers, build
 * dialogs, highlight search keywords and format timestamps relative to today. The methods are
 * independent and keep no state between calls, apart from two preference files; each save, get and
 * clear trio works on the single key content in its own file. Several helpers catch failures
 * themselves and fall back to an empty string, false or null instead of throwing, so callers must
 * check those values.
 */
package com.zalteza.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.LocationLookup;
import com.zalteza.android.base.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class KcUtil {
	/**
	 * Matches any run of ASCII digits, including none; isDigitsOnly rejects the empty and
	 * over-long cases before this pattern is applied.
	 */
	private static String digitsPattern = "[0-9]*";
	/**
	 * Read once, when the class is loaded.
	 */
	public static int sdkVersion = Build.VERSION.SDK_INT;
	public static Map cache = new HashMap();
	public static boolean enabled = false;

	/** 在sim卡中获得串号 imsi**/
	/** IMSI是国际移动用户识别码的简称(International Mobile Subscriber Identification Number)
	IMSI用于在LOCATION REGISTER中唯一的标识一个移动用户。
	IMSI同样是一个无线电话系统检索有关移动台用户信息的数字商业
	账户的指针。IMSI由移动国家号码(三位)，移动网号(二位)
	以及移动用户识别号组成。中国的国家代码是460.。*/
	public static String getImsi(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsiID;
		try {
			imsiID = phoneMgr.getSubscriberId();
		} catch (SecurityException e) {
			// API 29起普通应用不能读取IMSI
			imsiID = null;
		}
                Logger.logInfo("KcUtil", "=========imsi===========" + imsiID);
		// A null from the service and the caught exception both become an empty string, so callers
		// never receive null from this method.
		if (imsiID == null) {
			return "";
		}
		return imsiID;
	}
	/**获得wifi mac地址*/
	public static String getWifiMacAddress(Context context) {
		String mac_str = "";
		// Any exception, including a null connection info reaching the log call, is logged and
		// leaves mac_str empty; a null or empty MAC also yields an empty string.
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
                        Logger.logInfo("KcUtil", "info=" + info
                                       + "info.getMacAddree=" + info.getMacAddress());
			mac_str = (info.getMacAddress() != null && info.getMacAddress().length() > 0) ? info.getMacAddress() : "";
		} catch (Exception e) {
                    Logger.logErrorWithThrowable("KcUtil", e.getMessage(), e);
		}

		return mac_str;
	}
	/**
	 * 获得设备唯一标识identifier
	 * @param context
	 * @return
	 */
	public static String getDeviceIdentifier(Context context) {
		// Prefers the Wi-Fi MAC and falls back to the IMSI; both helpers return an empty string
		// when the value is unavailable, so the result can be empty.
		String deviceIdentifier = getWifiMacAddress(context);
		if (deviceIdentifier == null || deviceIdentifier.length() <= 0) {
			deviceIdentifier = getImsi(context);
		}
		return deviceIdentifier;
	}
	/**验证phone*/
	public static String getValidPhoneNumber(Context context, String tempStr) {

        Logger.logInfo("KcUtil", "Entering KcUtil.getValidPhoneNumber(Context context,String tempStr)...");


		// Returns the input unchanged when it is 1 to 24 digits; anything else, including the
		// empty string, gives null.
		boolean digitsOnly = isDigitsOnly(tempStr);
		if (digitsOnly) {
			return tempStr;
		}
		return null;
	}
	/**是否数字串*/
	private static boolean isDigitsOnly(String str) {
		// Example: 13800138000 (11 digits) passes; the empty string and a 25-digit string fail
		// before the regex runs; 138-0013 fails the regex.
		return "".equals(str) || str.length() > 24 ? false : str
				.matches(digitsPattern);
	}
	/**清除优惠信息*/
	public static void clearFavourableInfo(Context context) {
        Logger.logInfo("KcUtil", "Entering UserInfo.removeFavourableInfo()...");


		// Offer text lives in its own preference file, named by AppConfig.favourableInfoKey, under
		// the key content; commit writes synchronously before returning.
		SharedPreferences preference = context.getSharedPreferences(AppConfig.favourableInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.remove("content");
		editor.commit();
	}
	/**保存优惠信息*/
	public static void saveFavourableInfo(Context context, String content) {
        Logger.logInfo("KcUtil", "Entering UserInfo.saveFavourableInfo(Context context, String content)...");


		SharedPreferences preference = context.getSharedPreferences(AppConfig.favourableInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("content", content);
		editor.commit();
	}
	/**获得优惠信息*/
	public static String getFavourableInfo(Context context) {
        Logger.logInfo("KcUtil", "Entering KcUtil.getFavourableInfo(Context context)...");


		SharedPreferences preference = context.getSharedPreferences(AppConfig.favourableInfoKey, Context.MODE_PRIVATE);
		// An absent value reads as an empty string, so callers cannot tell a missing value from
		// saved empty text.
		return preference.getString("content", "");
	}
	/**清除支付信息*/
	public static void clearPayInfo(Context mContext) {
        Logger.logInfo("KcUtil", "Entering KcUtil.removePayInfo(Context mContext)...");


		// Same layout as the offer methods, but in the file named by AppConfig.payInfoKey.
		SharedPreferences preference = mContext.getSharedPreferences(AppConfig.payInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.remove("content");
		editor.commit();
	}
	/**保存支付信息*/
	public static void savePayInfo(Context mContext, String string) {
        Logger.logInfo("KcUtil", "Entering UserInfo.savePayInfo(Context mContext, String string)...");

		SharedPreferences preference = mContext.getSharedPreferences(AppConfig.payInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("content", string);
		editor.commit();
	}
	/**获得支付信息*/
	public static String getPayInfo(Context context) {
        Logger.logInfo("KcUtil", "Entering KcUtil.getFavourableInfo(Context context)...");


		SharedPreferences preference = context.getSharedPreferences(AppConfig.payInfoKey, Context.MODE_PRIVATE);
		return preference.getString("content", "");
	}
	/**判断是否为手机号码*/
	public static boolean isMobileNumber(String phone) {
        int length;
		boolean b = false;
		if (phone != null && phone.length() > 0) {
			// Numbers starting 13, 14, 15 or 18 count only at exactly 11 characters, e.g.
			// 13812345678 is accepted and 1381234567 is not.
			if (phone.startsWith("18") || phone.startsWith("15") || phone.startsWith("13") || phone.startsWith("14")) { // 13X,15X,18X，14X
				length = 11;
				if (phone.length() == length) {
					b = true;
				}
			} else if (phone.startsWith("0") && (length = phone.length()) >= 4) {
				char d0 = phone.charAt(0);
				char d1 = phone.charAt(1);
				if (d1 == d0) {
					b = true;
				} else {

					int fx = 12;
					int min = 10;
					if (length < min || length > fx) {
						b = false;
					} else {
						b = true;
					}
				}
			} else if (phone.startsWith("+86")) {
				b = isMobileNumber(phone.substring(3));
			} else if (phone.startsWith("+860")) {
				b = isMobileNumber(phone.substring(4));
			}
		}

		return b;
	}
	/**显示确定对话框*/
	public static void showConfirmDialog(int title, String content, int dialogStyle,
			DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, Context context, String positiveButton,
			String negativeButton) {
		// title is a string resource id resolved through the context; any exception while building
		// or showing the dialog is printed and swallowed, so no dialog appears and the caller is
		// not told.
		try {
			CustomDialog.Builder alertDialog = new CustomDialog.Builder(context);
			alertDialog.setTitle(context.getResources().getString(title));
			alertDialog.setMessage(content);
			alertDialog.setPositiveButton(positiveButton, positiveClickListener);
			alertDialog.setNegativeButton(negativeButton, negativeClickListener);
			CustomDialog dialog = alertDialog.create();
			dialog.setDialogStyle(dialogStyle);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**显示对话框，可取消*/
	public static void showCancelableDialog(int title, String content, int dialogStyle,
			DialogInterface.OnClickListener positiveClickListener, Context context, String positiveButton,
			DialogInterface.OnCancelListener canceListener) {
		// Works like showConfirmDialog, but with only a positive button and with a cancel listener
		// in place of a negative button.
		try {
			CustomDialog.Builder alertDialog = new CustomDialog.Builder(context);
			alertDialog.setTitle(context.getResources().getString(title));
			alertDialog.setMessage(content);
			alertDialog.setPositiveButton(positiveButton, positiveClickListener);
			alertDialog.setOnCancelListener(canceListener);
			CustomDialog dialog = alertDialog.create();
			dialog.setDialogStyle(dialogStyle);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**匹配关键词*/
	public static Spanned highlightMatch(String matchedText, String matchedContent, String keyword,
			String userInputKeyword, int type) {
		// type picks the matching mode; an unknown type, or any exception inside a branch, falls
		// through to return null, so callers must handle a null result.
		switch (type) {
		case 0:
		case 1:
			try {
				// The keyword's position inside userInputKeyword selects the slice of matchedText
				// whose characters are then highlighted, in order, within matchedContent.
				int start = userInputKeyword.indexOf(keyword);
				int end = start + keyword.length();
				String pickedKeyword = matchedText.substring(start, end);
				char[] keywordArray = pickedKeyword.toCharArray();
				StringBuffer sb = new StringBuffer();
				int i = 0;
				int j = 0;
				char[] charArray = matchedContent.toCharArray();
				// Walks matchedContent once, colouring each character that equals the next
				// unmatched keyword character; e.g. picked ab over a1b marks a and b and leaves 1
				// plain.
				for (i = 0; i < matchedContent.length(); i++) {
					if (j < keywordArray.length && charArray[i] == keywordArray[j]) {
						sb.append("<b><font color=#32b7e8>" + charArray[i] + "</font></b>");
						j++;
					} else {
						sb.append(charArray[i]);
					}
				}
				return Html.fromHtml(sb.toString());
			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				StringBuffer sb = new StringBuffer();
				try {
					// Each keyword character, by its code minus 50, selects a
					// LookupTables.letterGroups entry that becomes a regex character class; an
					// out-of-range character stops the loop and keeps the classes built so far.
					for (int j = 0; j < keyword.length(); j++) {
						sb.append("[" + LookupTables.letterGroups[keyword.charAt(j) - 50] + "]");
					}
				} catch (Exception e) {

				}
				// Only the first run of characters matching the class sequence is wrapped in bold
				// coloured markup.
				matchedText = matchedText.replaceFirst("(" + sb + ")", "<b><font color=#32b7e8>$1</font></b>");
				return Html.fromHtml(matchedText);
			} catch (Exception e) {

			}
			break;
		case 3:
			try {
				// The keyword is quoted so that it matches literally; only its first occurrence is
				// coloured, and it is not made bold.
				matchedText = matchedText.replaceFirst("(" + Pattern.quote(keyword) + ")", "<font color=#32b7e8>$1</font>");
				return Html.fromHtml(matchedText);
			} catch (Exception e) {

			}
			break;
		case 4:
			try {
				// The keyword is upper-cased first, so a lower-case keyword matches its upper-case
				// form in matchedText.
				keyword = keyword.toUpperCase();
				matchedText = matchedText.replaceFirst("(" + Pattern.quote(keyword) + ")", "<font color=#32b7e8>$1</font>");
				return Html.fromHtml(matchedText);
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}

		return null;
	}
	public static String checkPhoneNumberType(String phoneNumber) {
		String result = "is_mobile_phone_number";
		// Hyphens and plus signs are removed and a leading 86 is stripped before classifying; e.g.
		// +86-010-12345678 becomes 01012345678.
		phoneNumber = phoneNumber.replace("-","");
		phoneNumber = phoneNumber.replace("+","");
		if(phoneNumber.matches("^86.*")) {
			phoneNumber = phoneNumber.substring("86".length());
		}
		// All four prefixes are five characters long, so one substring of that length strips
		// whichever of them matched.
		if(phoneNumber.matches("^12593.*") || phoneNumber.matches("^17951.*") || phoneNumber.matches("^17909.*") || phoneNumber.matches("^17911.*")) {
			phoneNumber = phoneNumber.substring("12593".length());
		}
		// For numbers starting with 0, 8 to 12 digits are accepted outright, e.g. 01012345678
		// gives is_phone_number; other lengths pass only if LocationLookup knows the area code.
		if (phoneNumber.matches("^(0){1}[0-9]*$")) {
                        //判断8~12位数字是电话号码
			if (phoneNumber.matches("[0-9]{8,12}")) {
				Logger.logVerbose("KcUtil", "isFixedPhone5");
				result = "is_phone_number";
			}
			else {
				if (LocationLookup.isKnownAreaCode(phoneNumber)) {
                                    //假如是在国内电话归属地库表中找到了这些电话区号就可以认为是正确可以拨打的电话号码
                                    result="is_phone_number";
				}
				else {
					Logger.logVerbose("KcUtil", "isFixedPhone6");
					result="invalid_phone_number";
				}
			}
		}
		else {
			Logger.logVerbose("KcUtil", "isFixedPhone7");
			// Any other number keeps the default is_mobile_phone_number result unless it is
			// shorter than 9 characters.
			if (phoneNumber.length()<9) {
				result="invalid_phone_number";
			}
		}

		return result;
	}
	/**格式化输出时间戳*/
	public static String formatTimestamp(Long timestamp) {
        String result;
                Logger.logInfo("KcUtil", "timestamp=" + timestamp + "=");
		// Today's and yesterday's dates are formatted from the current clock before the calendar
		// is moved to timestamp, so the comparisons below are by calendar day in the default time
		// zone.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String todaydateStr = df.format(c.getTime());
		c.add(Calendar.DATE, -1);
		String yesterdaydateStr = df.format(c.getTime());
		c.setTimeInMillis(timestamp);
		String dateStr = df.format(c.getTime());
		if (dateStr.equals(todaydateStr)) {
			df = new SimpleDateFormat("HH:mm");
			result = df.format(c.getTime());
		}
		else if (dateStr.equals(yesterdaydateStr)) {
			df = new SimpleDateFormat("HH:mm");
			result = "昨天 " + df.format(c.getTime());
		}
		else {
			// Older dates drop leading zeros: 03月05日 14:20 becomes 03月5日 14:20 after the day check
			// at index 3, then 3月5日 14:20 after the month check.
			df = new SimpleDateFormat("MM月dd日 HH:mm");

			result = df.format(c.getTime());
			if ('0' == result.charAt(3)) {
				result = result.substring(0, 3) + result.substring(4);
			}
			if ('0' == result.charAt(0)) {
				result = result.substring(1);
			}
		}

		return result;
	}

	/** 格式化输出时间戳 * */
	public static String formatShortTimestamp(Long timestamp) {
		String result;
                Logger.logInfo("KcUtil", "timestamp=" + timestamp + "=");
		Calendar c = Calendar.getInstance();
		// Decides today, yesterday or older in the same way as formatTimestamp.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String todaydateStr = df.format(c.getTime());
		c.add(Calendar.DATE, -1);
		String yesterdaydateStr = df.format(c.getTime());
		c.setTimeInMillis(timestamp);
		String dateStr = df.format(c.getTime());
		if (dateStr.equals(todaydateStr)) {
			df = new SimpleDateFormat("HH:mm");
			result = df.format(c.getTime());
		} else if (dateStr.equals(yesterdaydateStr)) {
		// Yesterday shows only the label, with no time.
		result = "昨天 ";
		} else {
			// Older dates show month/day without leading zeros, e.g. 03/05 becomes 3/5.
			df = new SimpleDateFormat("MM/dd");
			result = df.format(c.getTime());
			if ('0' == result.charAt(3)) {
				result = result.substring(0, 3) + result.substring(4);
		}
			if ('0' == result.charAt(0)) {
				result = result.substring(1);
		}
		}
		return result;
	}
}
