package com.zalteza.android.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {

	public static String phoneQueryUrl = "http://d.provider.example/PhoneNumberQuery.dat";
	public static String mobileHost = "http://mobile.service.example";
	public static String clientVersion = "1.2";
	public static String serviceCode = "5020";
	public static String wapShowSuffix = "wap5tshow";
	public static String pathPrefix = "p";
	
	public static String providerAuthority = "com.zalteza.android.provider.customprovider";
	
	public static int maxRetryCount = 6;
	
	public static boolean IOS = false;
	public static boolean flagJ = true;
	public static boolean Provider = true;
	public static boolean flagL = true;
	
	public static int[] codeSequence = new int[]{29,36,215,16,34,5};
	
	public static String emptyStringN = "";
	
	/**
	 * 系统消息ID
	 */
	public static String readSysMsgIdKey = "ISREADSYSMSGID";
	
	public static ArrayList dialSearchResults = new ArrayList();
	
	/**
	 * 备份通讯录
	 */
	public static String backupContactsKey = "BACKUP_CONTACTS";
	
	/**
	 * 用户拨号方式设置
	 */
	public static String userDialSettingKey = "UserDialSettingValue";

	public static List listS = new ArrayList();
	public static List listT = new ArrayList();
	
	public static Map operatorCodeMap = new HashMap();
	
	static{
		operatorCodeMap.put(new String("10174"), "1");
		operatorCodeMap.put(new String("10173"), "1");
	}
	
	public static boolean flagV = false;
	public static String textW = "";
	public static String textX = "";
	public static int intY = 0;
	public static String textZ = "";
	
	public static String textA = "";
	public static String textB = "";
	public static String textC = "";
	public static String textD = "";
	public static String textE = "";
	
	public static String textF = "";
	public static String textG = "";
	public static String textH = "";
	public static String textI = "";
	public static String textJ = "";
	
	public static JSONArray timedEvents = new JSONArray();
	
	public static List listL = new ArrayList();
	public static List listM = new ArrayList();
	
	public static String textN = "";
	public static String textO = "";
	public static String textP = "";
	public static String defaultSuffixQ = "anto";
	
	public static int retryIndex = 0;
	public static String defaultValueS = "1";
	public static boolean flagT = true;
	public static boolean flagU2 = true;
	public static boolean proxyOnlyOnSecondTry = false;
	public static boolean flagW = false;
	public static int limitX = 500;
	public static int limitY = 300;
	public static int limitZ = 100;
	public static int limitAa = 100;
	
	
	public static int thresholdAb = 90;
	public static int thresholdAc = 90;
	public static int counterAd = 0;
	public static int counterAe = 0;
	public static int counterAf = 0;
	public static int counterAg = 0;
	public static int counterAh = 0;
	public static int counterAi = 0;
	public static boolean flagAj = false;
	public static String textAk = "";
	public static int indexAl = -1;
	public static String registerMessage = "";
	/** 绑定新手机时验证码的参数名 */
	public static final String PARAM_PIN = "pin";
	
	public static String needShowNotice = "yes";
	public static String textAo = "";
	public static String textAp = "";
	public static String textAq = "";
	
	public static String[] testNumbers = new String[]{"13900000001","13900000002","13900000003","13900000004","13900000005","13900000006","13900000007"};
	public static String textAs = "";
	public static String textAt = "";
	
	public static int nextUpdateHours = 6;
	public static boolean submitMacEnabled = true;
	public static boolean detectionServerEnabled = false;
	public static boolean debugLog = false;
	public static boolean autoAnswerEnabled = false;
	/** 设置页收到 com.sangcall.action.closesettingview 时关闭 */
	public static boolean closeSettingRequested = true;
	public static ArrayList filteredContacts = new ArrayList();
	public static int callSource = 1021;
	public static String pendingDialNumber = "";

	public static String favourableInfoKey = "PREFS_FAVOURABLE_INFO";
	public static String payInfoKey = "PREFS_PAY_INFO";
	
	
	public static void sendTimedEvent(int eventId, long timestamp){
		try {
			JSONObject event = new JSONObject();
			event.put("A", eventId);
			event.put("T", timestamp);
			timedEvents.put(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
