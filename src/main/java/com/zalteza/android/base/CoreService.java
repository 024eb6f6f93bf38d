/*
 * Runs the app's background service, which turns start intents into server calls and local data
 * loads. onStart reads the "action" extra and copies the other extras into a Hashtable, adding
 * invite, v, pv and brandid from stored Dfine* preferences. It then dispatches by action suffix:
 * most requests start an HttpRequestThread, which builds a query URL, fetches JSON through
 * doHttpRequest and broadcasts the reply under the same action. Static lists (call-log groups,
 * contacts, notices) are shared with other classes, filled by background loaders and announced by
 * broadcasts. initConfig must run before any of this, because on first run it writes the
 * preference keys every later lookup depends on.
 */
package com.zalteza.android.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.hc.sql.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.MessageCenterActivity;
import com.zalteza.android.Rc4HexCipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalteza.android.settings.ApnInfo;
import com.zalteza.android.settings.ApnUtil;
import com.zalteza.android.settings.SimCardType;
import com.zalteza.android.settings.SimCardUtil;
import com.zalteza.android.data2.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

public class CoreService extends Service {
	/**
	 * Last detected SIM type, shared by every thread. onCreate, checkNetwork, requestProxyRegister
	 * and refreshPhoneState all overwrite it, so readers see whichever detection ran most
	 * recently.
	 */
	public static SimCardType simCard;
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	/**
	 * Guard for requestPushInfo: it is set true when a poll starts and cleared in that method's
	 * finally, so a second poll that arrives meanwhile returns at once instead of issuing a
	 * duplicate request.
	 */
	private static boolean isGettingPushMessage = false;
	/**
	 * APN captured by autoCmwapRegister just before it switches APN (case 2); case 1 later passes
	 * its id to ApnUtil.restoreApn to put the original setting back.
	 */
	public static ApnInfo apnInfo;
	/**
	 * Read by autoCmwapRegister when the network check returns 1: zero means register directly;
	 * any other value means an APN switch was made, so the flag is reset to 0 and the saved APN is
	 * restored after registering.
	 */
	public static int ISCHANGEWAP = 0;
	public static PhoneQuery phoneQuery = PhoneQuery.create();
	/**
	 * Call-log groups held in memory, one group per exact number string. loadCallLogFromDb and
	 * addCallLog append to it; findCallLogByNumber matches on each group's first item.
	 */
	public static ArrayList<CallLogGroup> callLogs = new ArrayList<CallLogGroup>();
	public static List sortedCallLogs = new ArrayList();
	public static Map cachedValues = new HashMap();
	/**
	 * Checked by loadContactsOnce so that only the first call starts a contact load.
	 */
	static boolean contactsLoaded = false;
	/**
	 * Contacts shared with the contact loaders. refreshContacts, updateLocalNames and sortContacts
	 * read it; 200 is only the initial capacity, not a limit.
	 */
	public static List<ContactInfo> contactList = new ArrayList<ContactInfo>(200);
	/**
	 * Filled by loadNotices, which appends each row it reads and never clears the list first.
	 */
	public static ArrayList<Notice> noticeList = new ArrayList<Notice>();
	public static List pendingNumbers = new ArrayList();
	public static ArrayList contactSnapshot = new ArrayList();
	public static List allContactPhones = new ArrayList();
	public static List allContactNames = new ArrayList();
	private ApnUtil apnUtil = null;
	/**
	 * The service is its own Context; every preference read, broadcast and content query below
	 * goes through it.
	 */
	public Context appContext = this;
	/**
	 * Registered on the Contacts URI in onCreate and unregistered in onDestroy. Its Handler binds
	 * to the thread that constructs the service, so observer callbacks are posted there.
	 */
	public ContentObserver contactsObserver = new ServiceContentObserver(this, new Handler());
	/**
	 * Returned by onBind; LocalBinder declares no members, so a bound client gets no methods
	 * through it.
	 */
	private final IBinder binder = new LocalBinder();
	/**
	 * Receives both the auto-register-success action and connectivity changes; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver actionReceiver = new NetworkChangeReceiver(this);
	/**
	 * Static copy of the currently registered contacts observer, so other code can tell whether
	 * one is active; onDestroy resets it to null.
	 */
	public static ContentObserver registeredObserver = null;
	public static boolean isInitialized = false;

	@Override
	public void onCreate() {
		Logger.logInfo("CoreService", "onCreate()... this.toString() = " + this.toString());
		// 首次运行时先写入Dfine*配置, 下面注册的Action才不为空
		initConfig();
		// 用Action设置动作
		IntentFilter filter = new IntentFilter();
		// The action string comes from preferences, so this read only works after initConfig above
		// has stored it; connectivity changes are added to the same filter and reach the same
		// receiver.
		filter.addAction(PrefsStore.getStringPref(appContext, "DfineACTION_AUTO_REGISTER_SUCCESS"));
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(actionReceiver, filter);
		// notifyForDescendants is true, so a change to any row under the Contacts URI, not only
		// the top-level URI, triggers contactsObserver.
		this.getContentResolver().registerContentObserver(
			ContactsContract.Contacts.CONTENT_URI,
			true,
			contactsObserver
		);
		registeredObserver = contactsObserver;
		// 初始化第一次检测sim卡
		SimCardType initSimCard = SimCardUtil.getSimCardType(appContext);
		simCard = initSimCard;
		Logger.logInfo("CoreService", "onCreate--simCard=" + initSimCard);
		super.onCreate();
	}
	
	/**
	 * Returns the installed package's versionName, or "" when it is null, empty, or the package
	 * lookup throws. initConfig stores the result in AppConfig.clientVersion, and that value later
	 * goes into the proxy-registration signature and the address lookup.
	 */
	public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
            
            String versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) return "";
        	return versionName;
        } catch (Exception e) {
		    Logger.logErrorWithThrowable("CoreService", "VersionInfo  Exception", e);		
        }
        return "";
    }
	
	/**
	 * Runs on every onCreate and onStart. The auto-answer flag is reloaded each time, but the
	 * defaults are written only while DfineIsFirstIn is true; that preference reads as true when
	 * absent. The finally block always sets it to false, so even a first run that throws partway
	 * is never repeated.
	 */
	private void initConfig() {
		Logger.logDebug("CoreService", "initConfig===>begin");
		boolean isFirstIn;
		try {
			isFirstIn = PrefsStore.getBooleanPref(this, "DfineIsFirstIn", true);
			Logger.logDebug("CoreService", "initConfig,isFirstIn=" + isFirstIn);
			AppConfig.autoAnswerEnabled = PrefsStore.getBooleanPref(appContext, "ifOpenAutoAnswer" , false) ;
			if (!isFirstIn) {
				Logger.logDebug("CoreService", "initConfig,isFirstIn->return");
				return;
			}
			
			String last_get_push_time = PrefsStore.getStringPref(this, "last_get_push_time");
			// The defaults are written only when no push time is stored yet; because this block
			// itself stores "0", it runs at most once per install.
			if (last_get_push_time == null || last_get_push_time.trim().equals("")) {
				// UriPrefix is written by doHttpRequest when a fallback host answers, so a host
				// that worked before takes precedence over the built-in AppConfig.mobileHost when
				// DfineUri_prefix is seeded below.
				String suri = PrefsStore.getStringPref(this, "UriPrefix");
				if (suri != null && !suri.equals("")) {
					AppConfig.mobileHost = suri;
				}
				// 取入config.properties文件中的相关的信息- invite的键值
				Properties properties = new Properties();
				// If the asset is missing or unreadable, the IOException jumps to the outer catch
				// and every preference write below is skipped, yet the finally still marks the
				// first run as done. A missing "inviete" key falls back to "6001".
				try (InputStream in = getAssets().open("config.properties")) { properties.load(in); }
				AppConfig.serviceCode = properties.getProperty("inviete", "6001");
				AppConfig.clientVersion = getVersionName(appContext);
				
				// Every Dfine* key written here is read elsewhere by exact name; several values
				// become broadcast actions that receivers filter on, so renaming a key or changing
				// a value silently disconnects those readers.
				PrefsStore.putStringPref(appContext, "DfineProjectAUTHORITY", AppConfig.providerAuthority);
				PrefsStore.putStringPref(appContext, "DfineACTION_AUTO_REGISTER_SUCCESS", "com.zalteza.android.succeed_register");
				PrefsStore.putStringPref(appContext, "DfinePv", "android");
				PrefsStore.putStringPref(appContext, "DfineBrandid", "kc");
				PrefsStore.putStringPref(appContext, "DfineKey", "YOUR_SIGN_KEY");
				PrefsStore.putStringPref(appContext, "DfineUri_prefix", AppConfig.mobileHost);
				// Fallback reply that HttpRequestThread broadcasts when a request fails or returns
				// nothing, so listeners always get JSON with a result code of -99 rather than an
				// empty message.
				PrefsStore.putStringPref(appContext, "DfineDefaultResult",
						"{\"result\":-99,\"reason\":\"\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u8bf7\u7a0d\u540e\u518d\u8bd5!\"}");
				PrefsStore.putStringPref(appContext, "DfineWAPURI", "http://wap.service.example");
				PrefsStore.putStringPref(appContext, "DfineCURRENT_LOGD_CONTACTLISTACTION", "com.zalteza.android.currentloadcontentlistaction");
				PrefsStore.putStringPref(appContext, "DfineREFERSHLISTACTION", "com.zalteza.android.refreshlistaction");
				
				PrefsStore.putStringPref(appContext, "DfinePhoneNumberUrl", AppConfig.phoneQueryUrl);
				PrefsStore.putStringPref(appContext, "DfineACTION_SHOW_CALLLOG", "com.zalteza.android.show.calllog");
				
				PrefsStore.putStringPref(appContext, "DfineInvite",  AppConfig.serviceCode);
				PrefsStore.putStringPref(appContext, "DfineProduct", appContext.getResources().getString(R.string.app_name));
				
				PrefsStore.putStringPref(appContext, "DfineACTION_SENDSUCCESSREGITMSG", "com.zalteza.android.sendmsg");
				PrefsStore.putStringPref(appContext, "DfineACTION_INIT_REGSERVICE", "com.zalteza.android.action.regservice");	
				PrefsStore.putBooleanPref(appContext, "DfineIsSubmitMAC", AppConfig.submitMacEnabled);
				PrefsStore.putStringPref(appContext, "DfineACTION_RECHARGE_INFO", "com.zalteza.android.rechargeinfo");
				PrefsStore.putBooleanPref(appContext, "DfineIsOpenDetectionServer", AppConfig.detectionServerEnabled);
				
				PrefsStore.putStringPref(appContext, "DfineAddrurl", "http://s.service.example/addr");
				
				// Seeds the push schedule in the "last attempt failed" state with time 0. In
				// requestPushInfo the gap from 0 to now far exceeds 1800 seconds, so the first
				// push poll is allowed immediately.
				PrefsStore.putStringPref(appContext, "last_failed_get_push_time", "0");
				PrefsStore.putIntPref(appContext, "last_get_push_result", 0);
				// An existing last_show_push_time is kept; only a missing or empty one is
				// initialised to "0".
				String lastShowPushTime = PrefsStore.getStringPref(this, "last_show_push_time");
				if (lastShowPushTime == null || lastShowPushTime.equals("")){
					lastShowPushTime = "0";
				}
				
				Logger.logDebug("CoreService", "initConfig-init last_get_push_time=" + "0");
				Logger.logDebug("CoreService", "initConfig-init last_show_push_time=" + lastShowPushTime);
				PrefsStore.putStringPref(appContext, "last_get_push_time", "0");
				PrefsStore.putStringPref(appContext, "last_show_push_time", lastShowPushTime);
			}
			
		} catch (Exception e) {
		   Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
		} finally {
			try {
			    PrefsStore.putBooleanPref(appContext, "DfineIsFirstIn", false);
			} catch (Exception e) { 				
				Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
			}

			
		Logger.logDebug("CoreService", "initConfig===>end");
		}
	}
	
	/************************************************************************
	 * 功能: 启动方法
	 * @param intent
	 * @param startId void
	 *************************************************************************/
	@Override
	public void onStart(Intent intent, int startId ) {
		// The default Service.onStartCommand calls this method, so every startService intent
		// passes through here.
		Logger.logInfo("CoreService", "onStart()..." + startId + "this.toString() = " + this.toString());
		super.onStart(intent, startId);
		// 初始化当前sql的参数信息
		initConfig();
		
		try {
			Hashtable params = new Hashtable();
			// A null intent, or one without extras, throws inside this try and ends in the catch
			// below, so nothing is dispatched.
			Bundle extras = intent.getExtras();
			// 获取消息类型Action
			String action = extras.getString("action");
			
			// 除action外的参数都放到Hash表里面
			for (String key: extras.keySet()) {
				// Every extra is read as a String. Hashtable rejects null values, so a non-string
				// or missing extra makes put throw and the whole request is dropped in the catch.
				Logger.logInfo("CoreService", key + ":" + extras.getString(key));
				if (!key.equals("action")) {
					params.put(key, extras.getString(key));
				}
			}
			// A caller-supplied invite is kept; otherwise the stored channel code is used.
			if (!params.containsKey("invite")) {
				params.put("invite", PrefsStore.getStringPref(appContext, "DfineInvite"));
			}
			
			// 添加封装相关的的 参数信息
			params.put("v", PrefsStore.getStringPref(appContext, "DfineV"));
			// Unlike invite, v, pv and brandid are always overwritten with the stored values, even
			// when the caller supplied its own.
			params.put("pv", PrefsStore.getStringPref(appContext, "DfinePv"));
			params.put("brandid", PrefsStore.getStringPref(appContext, "DfineBrandid"));
			
			// 根据不同的消息Action，调用相应网络请求方法
			HttpRequest.timeout = 10000; 
			
			// Actions are matched by suffix, so a longer action such as "pkg.com.kc.logic.login"
			// still reaches requestLogin. An action that matches no branch is silently ignored,
			// and a null action throws into the catch.
			if (action.endsWith("com.kc.logic.register")) {
				requestRegister(params);
			} else if (action.endsWith("com.kc.logic.login")) {
				requestLogin(params);
			} else if (action.endsWith("com.kc.logic.search_balance")) {
				requestQueryMoney(params);
			} else if (action.endsWith("com.kc.logic.findpassword")) {
				requestFindPassword(params);
			} else if (action.endsWith("com.kc.logic.updatepwd")) {
				requestUpdatePassword(params);
			} else if (action.endsWith("com.kc.logic.change_phone")) {
				requestChangePhone(params);
			} else if (action.endsWith("com.kc.logic.bind_new_phone")) {
				requestBindNewPhone(params);
			} else if (action.endsWith("com.kc.logic.openservice")) {
				requestOpenService(params);
			} else if (action.endsWith("com.kc.logic.auto_backup_conacts")
					|| action.endsWith("com.kc.logic.backup_conacts")
					|| action.endsWith("com.kc.logic.check_contacts")
					|| action.endsWith("com.kc.logic.renew_contacts")) {
				requestContacts(params, action);
			} else if (action.endsWith("com.kc.logic.sysmsg")) {
				requestSysMsg(params);
			} else if (action.endsWith("com.kc.logic.call")) {
				requestCall(params);
			} else if (action.endsWith("com.kc.logic.recharge")) {
				HttpRequest.timeout = 30000;
				requestRecharge(params);
			} else if (action.endsWith("com.kc.logic.UnionPay")) {
				HttpRequest.timeout = 30000;
				requestUnionPay(params);
			} else if (action.endsWith("com.kc.logic.rechargealipay")) {
				requestRechargeAlipay(params);
			} else if (action.endsWith("com.kc.logic.rechargeonline")) {
				requestRechargeOnline(params);
			} else if (action.endsWith("com.kc.logic.traceorder")) {
				requestTraceOrder(params);
			} else if (action.endsWith("com.kc.logic.sign_in")) {
				requestSignIn(params);
			} else if (action.endsWith("com.kc.logic.sign_in_front")) {
				requestSignInFront(params);
			} else if (action.endsWith("com.kc.logic.loadcalllog")) {
				// These two branches reload local data and ignore the request parameters entirely.
				CoreService.loadCallLog(appContext);
			} else if (action.endsWith("com.kc.logic.loadrenewcontacts")) {
				CoreService.loadContacts(appContext, 0);	
			} else if (action.endsWith("com.kc.logic.opensuperqq")) {
				// 不做处理
			} else if (action.endsWith("com.kc.logic.getrewardsmoney")) {
				// 不做处理
			} else if (action.endsWith("com.kc.logic.recordinstall")) {
				requestRecordInstall(params);
			} else if (action.endsWith("com.sangcall.action.get_rechargeable_package_list")) {
				requestPackageList(params);
			} else if (action.endsWith("com.kc.logic.push")) {
				Logger.logDebug("CoreService", "requestPush ===> begin");
				requestPush(params);
				Logger.logDebug("CoreService", "requestPush ===> end");
			} 	else if (action.endsWith("com.kc.logic.null")) {
				Logger.logDebug("CoreService", "KC_ACTION_NULL");
			} else if (action.endsWith("com.kc.logic.loadnotice")) {
				// Notices are read from the app's own provider, addressed by the authority stored
				// during initConfig.
				String strUri = "content://"+ PrefsStore.getStringPref(appContext, "DfineProjectAUTHORITY")+"/notice";
				Uri uri = Uri.parse(strUri);
				CoreService.loadNotices(appContext, uri);
			} else if (action.endsWith("com.hc.logic,showpushmessage")) {
				// The matched literal contains a comma, so an action must end with exactly that
				// text, comma included, to reach showPushMessage.
				showPushMessage(params);
			}else if (action.endsWith("com.hcsql.logic.auto.register")) {
				autoRegister(params, action);
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
		}

	}
	
	
	/************************************************************************
	 * 通讯录为空时加载联系人，否则补全联系人的归属地
	 *************************************************************************/
	public static void refreshContacts(Context context){
		if (contactList.size() == 0){
			loadContacts(context, 0);
			Logger.logInfo("CoreService", "loadContactsAndLocal");
		}else{
			if (contactList.get(contactList.size()-1).localName.length() == 0){
				if (contactList.size()>2 && contactList.get(contactList.size()-2).localName.length() == 0){
					loadLocalNames(context);
				}
			}else{
				loadLocalNames(context);
			}   
		}		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.logInfo("CoreService", "onBind()");
		// The binder exposes no methods; clients work with the service through static members and
		// start intents.
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.logInfo("CoreService", "onRebind()");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		Logger.logInfo("CoreService", "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Logger.writeToFile("CoreService ONDestroy");
		Logger.logInfo("CoreService", "onDestroy()");
		super.onDestroy();
		// actionReceiver is assigned when the service is constructed and never replaced, so it is
		// always unregistered here, matching the registration in onCreate.
		if (actionReceiver != null) {
			this.unregisterReceiver(actionReceiver);
		}
		
		this.getContentResolver().unregisterContentObserver(contactsObserver);
		// Clearing the static copy tells other code that no contacts observer is registered any
		// more.
		registeredObserver = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logInfo("CoreService", "onStartCommand()");
		// The superclass implementation calls onStart, which is where the request dispatch
		// happens; its default return value also decides how the system restarts the service.
		return super.onStartCommand(intent, flags, startId);
	}

	public static void startAutoBackup(Context context) {
		// Only the action is sent; onStart adds invite, v, pv and brandid and routes the request
		// to requestContacts.
		Bundle localBundle = new Bundle();
		localBundle.putString("action", "com.kc.logic.auto_backup_conacts");
		Intent localIntent = new Intent(context, CoreService.class);
		localIntent.putExtras(localBundle);
		context.startService(localIntent);
	}
	
	public static void startPushRequest(Context context) {
		Bundle localBundle = new Bundle();
		// 这里切换了action为 拉取push信息标志
		localBundle.putString("action", "com.kc.logic.push");
		Intent localIntent = new Intent(context, CoreService.class);
		localIntent.putExtras(localBundle);
		context.startService(localIntent);
	}
	
	/**
	 * 启动检测通讯录的服务请求
	 * @param context
	 */
	public static void startCheckContacts(Context context){
		// Builds a signed contact-check request: pwd is the MD5 of the stored password and sign is
		// the MD5 of the account id followed by DfineKey. The v, pv and brandid set here are
		// overwritten from the same preferences in onStart.
		String kcid = PrefsStore.getStringPref(context, "PREFS_ID_OF_KC");
		String pwd = HashUtils.md5(PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC"));
		String sign = HashUtils.md5(kcid+ PrefsStore.getStringPref(context, "DfineKey"));
		
		Bundle localBundle = new Bundle();
		localBundle.putString("action", "com.kc.logic.check_contacts");
		localBundle.putString("kcid", kcid);
		localBundle.putString("pwd", pwd);
		localBundle.putString("sign", sign);
		localBundle.putString("v", PrefsStore.getStringPref(context, "DfineV"));
		localBundle.putString("pv", PrefsStore.getStringPref(context, "DfinePv"));
		localBundle.putString("type", "4");
		localBundle.putString("brandid", PrefsStore.getStringPref(context, "DfineBrandid"));
		Intent localIntent = new Intent(context, CoreService.class);
		localIntent.putExtras(localBundle);
		context.startService(localIntent);
	}

	/******************************************************************************************************
	 * HttpRequestThread 继承于Thread
	 */
	public class HttpRequestThread extends Thread {
		/* 请求的参数列表 */
		private Hashtable params;
		/* 发送请求的地址path */
		private String path;
		/* 请求结束之后发送的广播的Action */
		private String action;

		/**
		 * params  方法的参数列表信息
		 * path 方法使用的路径信息
		 * action 发送标志码
		 */
		public HttpRequestThread(Hashtable params, String path, String action) {
			// Adds brandid to the caller's Hashtable when it is missing, so the table passed in is
			// modified.
			Logger.writeToFile("HttpThread de (uri:" + path + " action:" + action + ")");
			this.params = params;
			this.path = path;
			this.action = action;
			try {
				if (!params.containsKey("brandid")) {
					params.put("brandid", PrefsStore.getStringPref(appContext, 
							"DfineBrandid"));
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
			}
		}

		/**
		 * 发送请求，并把结果广播出去
		 */
		@Override
		public void run() {
			// 使用defaultResult 有默认值
			String result = PrefsStore.getStringPref(appContext, 
					"DfineDefaultResult");
			Logger.writeToFile("begin HttpThread run(" + action + ")");
			try {
				String url = PrefsStore.getStringPref(appContext, "DfineUri_prefix") + path + "?" + buildQueryString(params);
				Logger.logInfo("CoreService", "url=" + url);
				JSONObject obj = doHttpRequest(url, appContext);
				// When doHttpRequest returns null or throws, result keeps the DfineDefaultResult
				// JSON loaded above.
				if (obj != null) {
					result = obj.toString();
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
			} finally {
				Logger.writeToFile("end HttpThread run(" + action + ")");
				// Runs in finally, so a reply is always delivered, failure included. The
				// package-list action is parsed and stored by parseRechargeList; every other
				// action is broadcast with the JSON text in the "msg" extra.
				if (this.action.equals("com.sangcall.action.get_rechargeable_package_list")) {
					parseRechargeList(result);
				} else {
					Intent intent = new Intent();
					intent.setAction(this.action);
					intent.putExtra("msg", result);
					CoreService.this.sendBroadcast(intent);
				}
			}
		}
	}

    public class LocalBinder extends Binder {
		
	}
    
    
	/************************************************************************
	 * 在后台线程中加载联系人
	 *************************************************************************/
	public static synchronized void loadContacts(Context context, int mode) {
		// synchronized only serialises starting the thread; the load runs on the new thread, so
		// two calls in a row can start two overlapping loads.
		new Thread(new ContactListTask(context, mode)).start();
	}

	public static void loadLocalNames(Context context) {
		// Downloads location names on a background thread; refreshContacts decides when this is
		// needed.
		new Thread(new PhoneNumberDownloadTask(context)).start();
	}

	public static void loadCallLog(Context context) {
			// LoadedSysCallLog selects the loader: once it is true the saved call log is read,
			// otherwise the system call log.
			if (PrefsStore.getBooleanPref(context, "LoadedSysCallLog", false)) {
				new SavedCallLogLoadThread(context).start();
			} else {
				new CallLogLoadThread(context).start();
			}
	}
	
	/**
	 * Runs on the caller's thread. It copies the 50 newest system call-log entries into the app's
	 * phonecallhistory table, then reloads that table into callLogs. The "limit 50" is appended to
	 * the sort order string, so the row cap depends on the provider placing that text into its
	 * SQL.
	 */
	public static void syncCallLog(Context context) {
		String strUri = "content://"+ PrefsStore.getStringPref(context, "DfineProjectAUTHORITY")+"/phonecallhistory";
		Uri uri = Uri.parse(strUri);
		String callNumber;
        String callTimestamp;
        String callName;
        String callType;
        Cursor cursor = null;
        try {
        	ArrayList<CallLogItem> systemCallLogs = new ArrayList<CallLogItem>();
        	ContentResolver cr = context.getContentResolver();
        	cursor = context.getContentResolver().query(
        		CallLog.Calls.CONTENT_URI,
            	null,
            	null,
            	null,
            	"date desc limit 50"
            );
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            CallLogItem item;
            while (!cursor.isAfterLast()) {   
            	callName = cursor.getString(cursor.getColumnIndex("name"));
                callNumber = cursor.getString(cursor.getColumnIndex("number"));
                callTimestamp = cursor.getString(cursor.getColumnIndex("date"));
                callType = cursor.getString(cursor.getColumnIndex("type"));
                if (callNumber != null && callNumber.length() > 0) {
                	// Keeps digits only; for example "(010) 123-45" becomes "01012345". Entries
                	// shorter than three digits after this are skipped.
                	callNumber = callNumber.replaceAll("[^0-9]", "");
                }
            	if (callNumber != null && callNumber.length() >= 3) {
					item = new CallLogItem();
					item.callNumber = callNumber;
					// Calls with no cached name use the number itself as the name.
					if (callName == null || callName.equals("") || callName.length() == 0) {
						callName = callNumber;
					}
					item.callName = callName;
					try {
						// A timestamp that does not parse leaves callTimestamp at its default; the
						// entry is still imported.
						item.callTimestamp = Long.valueOf(callTimestamp);
					} catch (Exception e) {
						Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
					}		   
					// Every imported entry gets the fixed length "222"; the real duration is not
					// copied from the system log.
					item.callLength = "222";
					item.callType = callType;
					systemCallLogs.add(item);
				}

            	cursor.moveToNext();
            } 
            if (cursor != null) {
                cursor.close();
            } 
            for (int i = 0; i < systemCallLogs.size(); i++) {
            	ContentValues values = new ContentValues();
                item = systemCallLogs.get(i);
                values.put("calltimestamp", item.callTimestamp);
                values.put("callname", item.callName);
                values.put("callnumber", item.callNumber);
                values.put("calltimelength", item.callLength);
                values.put("calltype", item.callType);
                // item.local is never set during import, so calllocal stores whatever default
                // CallLogItem gives it.
                values.put("calllocal", item.local);
                values.put("directCall", 0);
                cr.insert(uri, values);
            }
        } catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs even when the import above threw, so callLogs is filled from whatever rows the
		// table already holds.
		loadCallLogFromDb(context, uri);
	}

	/**
	 * Reads phonecallhistory newest-first and appends each row to the group for its number,
	 * creating groups as needed. Because rows are sorted by descending timestamp, each new group's
	 * first item is its newest call. Existing groups are not cleared first. The show-call-log
	 * broadcast is sent after loading, even if a row failed, but not when the query returns null,
	 * since that return skips it.
	 */
	public static void loadCallLogFromDb(Context context, Uri uri) {
		if (context != null) {
			Cursor cursor=null;
			try {
			 cursor = context.getContentResolver().query(uri, null,  null, null, "calltimestamp desc");
			 if (cursor == null) 
		         return; 
			  	 int count = cursor.getCount();
			  	 cursor.moveToFirst();
			  	 // The loop ends when the position reaches the row count; on an empty cursor
			  	 // moveToFirst puts the position at 0, which already equals the count.
			  	 while (cursor.getPosition()!=count) {
			         CallLogItem item = new CallLogItem();
			         item.callName = cursor.getString(cursor.getColumnIndex("callname"));
			         item.callNumber = cursor.getString(cursor.getColumnIndex("callnumber"));
			         item.callLength = cursor.getString(cursor.getColumnIndex("calltimelength"));
			         // A null or non-numeric stored timestamp throws here and ends the loop;
			         // groups built from earlier rows are kept.
			         item.callTimestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("calltimestamp")));
			         item.callType = cursor.getString(cursor.getColumnIndex("calltype"));
			         item.local = cursor.getString(cursor.getColumnIndex("calllocal"));
			         
			         // Grouping uses exact string equality, so "01012345" and "+861012345" form
			         // two separate groups.
			         CallLogGroup log = findCallLogByNumber(item.callNumber);
			         if (log != null) {
			        	 log.getItems().add(item);
			         } else {
			        	 CallLogGroup kcUserLog = new CallLogGroup();
			        	 kcUserLog.getItems().add(item);
			        	 callLogs.add(kcUserLog);
			         }
			         cursor.moveToNext();
			     }
			} catch (Exception e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
			
			Intent intent = new Intent();
	        intent.setAction( PrefsStore.getStringPref(context, "DfineACTION_SHOW_CALLLOG"));
	        context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Fills in a location name for each group that has none, looking up its first item's number
	 * with LocationLookup.query, then broadcasts so the call-log screen redraws. Each lookup runs
	 * on the caller's thread.
	 */
	public static void refreshCallLogNumbers(Context context) {
		try {
			
            for (int i = 0; i < callLogs.size(); i++) {
            	if (callLogs.get(i).getName() == null || callLogs.get(i).getName().length() <=0) {
            		
            		callLogs.get(i).setName(LocationLookup.query(callLogs.get(i).getFirstItem().callNumber,false,context));
            	
            		Logger.logInfo("CoreService", "callLogs.get(i).getFirst().callNumber="+callLogs.get(i).getFirstItem().callNumber+"callLogs.get(i).getLocalName()"+callLogs.get(i).getName());         
            	}
            }
            
            Intent intent = new Intent();
	        intent.setAction( PrefsStore.getStringPref(context, "DfineACTION_SHOW_CALLLOG"));
	        context.sendBroadcast(intent);
		} catch(Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}
	}

	/**
	 * Linear scan that returns the first group whose first item's number equals number, skipping
	 * groups with no first item; returns null when none matches.
	 */
	private static CallLogGroup findCallLogByNumber(String number) {
		Iterator<?> iterator = callLogs.iterator();
		CallLogGroup callLogGroup;
		do {
			if (!iterator.hasNext()) return null;
			callLogGroup = (CallLogGroup) iterator.next();
		} while (callLogGroup.getFirstItem() == null || !callLogGroup.getFirstItem().callNumber.equals(number));
		return callLogGroup;
	}
	
	/**
	 * Removes the matching groups from memory, deletes every stored row with that number, then
	 * broadcasts the show-call-log action so screens redraw.
	 */
	public static void deleteCallLog(Context context, String callNumber) {
		String strUri = "content://"+ PrefsStore.getStringPref(context, "DfineProjectAUTHORITY")+"/phonecallhistory";
		Uri uri = Uri.parse(strUri);
		if (context != null) {
			for (int i = 0; i < callLogs.size(); i++) {
				if (callLogs.get(i).getFirstItem().callNumber.equals(callNumber)) {
					callLogs.remove(i);
				}         	
            }
			context.getContentResolver().delete(uri, "callnumber=?", new String[] {callNumber});
			Intent intent = new Intent();
	        intent.setAction( PrefsStore.getStringPref(context, "DfineACTION_SHOW_CALLLOG"));
	        context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Clears the in-memory groups and every stored row, then broadcasts so listeners redraw an
	 * empty list.
	 */
	public static void clearCallLog(Context context) {
		String strUri = "content://"+ PrefsStore.getStringPref(context, "DfineProjectAUTHORITY")+"/phonecallhistory";
		Uri uri = Uri.parse(strUri);
		if (context != null) {
			callLogs.clear();
			context.getContentResolver().delete(uri, null, null);
			Intent intent = new Intent();
	        intent.setAction(PrefsStore.getStringPref(context, "DfineACTION_SHOW_CALLLOG"));
	        context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Stores the call, then merges it into memory: an existing group gets the item and is
	 * re-sorted with ItemDateDescComparator, while a new group gets its location name at once.
	 * Unlike syncCallLog, no calllocal value is written here. Any exception is logged and the
	 * broadcast is skipped.
	 */
	public static void addCallLog(Context context, CallLogItem kcCallLogItem) {
		try {
			String strUri = "content://"+ PrefsStore.getStringPref(context, "DfineProjectAUTHORITY")+"/phonecallhistory";
			Uri uri = Uri.parse(strUri);
			ContentValues values = new ContentValues();
			Logger.logInfo("CoreService","kcCallLogItem.callName="+kcCallLogItem.callName);
			values.put("calltimestamp", kcCallLogItem.callTimestamp);
			values.put("callname", kcCallLogItem.callName);
			values.put("callnumber", kcCallLogItem.callNumber);
			values.put("calltimelength", kcCallLogItem.callLength);
			values.put("calltype", kcCallLogItem.callType);
			values.put("directCall", kcCallLogItem.directCall);
			context.getContentResolver().insert(uri, values);
			CallLogGroup kcUserCallLog = findCallLogByNumber(kcCallLogItem.callNumber);
			if (kcUserCallLog != null) {
				kcUserCallLog.getItems().add(kcCallLogItem);
				Collections.sort(kcUserCallLog.getItems(), new ItemDateDescComparator());
			} else {
				CallLogGroup callLog = new CallLogGroup();
				callLog.getItems().add(kcCallLogItem);
				callLog.setName(LocationLookup.query(kcCallLogItem.callNumber, false, context));
				callLogs.add(callLog);
			}

			Intent intent = new Intent();
			intent.setAction(PrefsStore.getStringPref(context, "DfineACTION_SHOW_CALLLOG"));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService",e.getMessage(), e);
		}
	}

	public static void updateLocalNames(Context context) {
		try {
            
            for (int i = 0; i < contactList.size(); i++) {
            	// Looks up the primary number's location, then one location per entry of
            	// phoneNumbers, so localNames[i] always belongs to phoneNumbers[i]; the refresh
            	// action is broadcast only after every contact is done.
            	contactList.get(i).localName = LocationLookup.query(contactList.get(i).phoneNumber, false, context);           	
            	// 多个号码的归属地, 与phoneNumbers一一对应
            	ArrayList<String> locals = new ArrayList<String>();
            	for (String number : contactList.get(i).phoneNumbers) {
            		locals.add(LocationLookup.query(number, false, context));
            	}
            	contactList.get(i).localNames = locals;
            }
            CoreService.sendAction(context, PrefsStore.getStringPref(context, "DfineREFERSHLISTACTION"));
		} catch(Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}
	}

	public static void sortContacts(Context context) {
		// Runs only while allContactPhones is empty. It hands ListFillRunnable a copy of
		// contactList, so later changes to the shared list do not affect that pass.
		if (allContactPhones.size() == 0) {
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			list.addAll(contactList);			
			new Thread(new ListFillRunnable(list)).start();
		}
	}
	
	/**
	 * Joins parameters as key=value pairs separated by "&", in Hashtable enumeration order, with
	 * no URL encoding, so a value containing "&" or a space reaches the server unchanged. Every
	 * value is cast to String, so a non-string value throws ClassCastException.
	 */
	public static String buildQueryString(Hashtable params) {
		StringBuffer queryString = null;
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (queryString == null) {
				queryString = new StringBuffer();
				queryString.append(key).append("=").append((String) params.get(key));
			} else {
				queryString.append("&").append(key).append("=").append((String) params.get(key));
			}
		}
		return queryString.toString();
	}

	/**
	 * Strips dashes and "+", a leading "86", then one leading five-digit dial prefix from the
	 * list. Trace: "+86-12593-13800000000" becomes "+861259313800000000", then
	 * "861259313800000000", then "1259313800000000", then "13800000000". matches() tests the whole
	 * string, so each pattern alternative only matches at the start. A null input is returned
	 * unchanged.
	 */
	public static String normalizePhone(String phone) {
		String tmpPhone = phone;
		try {
			if (tmpPhone != null) {
				tmpPhone = tmpPhone.trim().replaceAll("-", "");
				tmpPhone = tmpPhone.replace("+", "");
				String prefix = "86";
				if(tmpPhone.matches("^86.*") )
					tmpPhone = tmpPhone.substring(prefix.length());
				prefix = "12593";
				// All four alternatives are five characters long, so cutting "12593".length()
				// characters removes whichever prefix matched.
				if( tmpPhone.matches("^12593.*|17951.*|17909.*|17911.*") ) {
					tmpPhone = tmpPhone.substring(prefix.length());
				}
				return tmpPhone;
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}
		return tmpPhone;
	}
	
	/**
	 * True only for an 11-digit number, after normalizePhone, that starts with 13, 14, 15 or 18.
	 * For example "8613800000000" normalizes to "13800000000" and is accepted.
	 */
	public static boolean isMobileNumber(String phone) {
		String temp = "";
		String phoneNumber = normalizePhone(phone);
		if ((phoneNumber.startsWith("18") || phoneNumber.startsWith("15")
				|| phoneNumber.startsWith("13") || phoneNumber.startsWith("14"))
				&& phoneNumber.length() == 11) {
			temp = phoneNumber;
		}
		
		return !temp.equals("");
	}
	
	/**
	 * Returns the upper-case first letter when the trimmed name starts with an ASCII letter, and
	 * "#" for null, blank, digit or non-Latin names; for example " alice" gives "A" and "1abc"
	 * gives "#".
	 */
	public static String getFirstLetter(String name) {
		if (name == null) {
			return "#";
		} else if (name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c+"").toUpperCase();
		} else {
			return "#";
		}
	}
	
	/**
	 * Blocking login call on the caller's thread. The password is trimmed and MD5-hashed, sign is
	 * the MD5 of the account id followed by DfineKey, and the result is whatever doHttpRequest
	 * returns, null on failure.
	 */
	public static JSONObject loginAccount(String kcid, String pwd, boolean nativeTools, Context context) {
		String url = PrefsStore.getStringPref(context, "DfineUri_prefix") + "/mobile/login?";
		String md5Pwd = HashUtils.md5(pwd.trim());
		String sign = HashUtils.md5(kcid + PrefsStore.getStringPref(context, "DfineKey"));
		url += "account=" + kcid + "&pwd=" + md5Pwd + "&v=" + PrefsStore.getStringPref(context, "DfineV") +
				"&pv=" + PrefsStore.getStringPref(context, "DfinePv") +
				"&sign=" + sign + "&brandid=" + PrefsStore.getStringPref(context, "DfineBrandid");
		return doHttpRequest(url, context);
	}
	
	/**
	 * sign hashes the same millisecond time that is sent as "sn", followed by the phone number and
	 * DfineKey, so both the timestamp and the number are covered by the signature. The request
	 * runs on the caller's thread.
	 */
	public static JSONObject registerPhone(Context context, String phoneNumber, boolean nativeProxy) {
		long time = Calendar.getInstance().getTimeInMillis();
		String sign = HashUtils.md5(time + phoneNumber +  PrefsStore.getStringPref(context, "DfineKey"));
		String url = PrefsStore.getStringPref(context, "DfineUri_prefix") + "/mobile/reg?phone=" + phoneNumber +
				"&invite=" + PrefsStore.getStringPref(context, "DfineInvite") +"&v=" + PrefsStore.getStringPref(context, "DfineV") +
				"&pv=" + PrefsStore.getStringPref(context, "DfinePv") +
				"&sign=" + sign + "&imsi=" + KcUtil.getImsi(context) +
				"&brandid=" + PrefsStore.getStringPref(context, "DfineBrandid") + "&device_id=" + KcUtil.getDeviceIdentifier(context)+"&sn="+time;
		return doHttpRequest(url, context);
	}
	
	/**
	 * Returns null without any network call when kcid or password is null or empty; the password
	 * is sent exactly as given, with no hashing here.
	 */
	public static JSONObject searchBalance(String kcid, String password, boolean nativeProxy, Context context) {
		JSONObject obj = null;
		if (kcid != null && !"".equals(kcid)) {
			if (password != null && !"".equals(password)) {
				String sign = HashUtils.md5(kcid + PrefsStore.getStringPref(context, "DfineKey"));
				String url = PrefsStore.getStringPref(context, "DfineUri_prefix") + "/mobile/search_balance?&kcid=" + kcid +
						"&pwd=" + password + "&v=" + PrefsStore.getStringPref(context, "DfineV") +
						"&pv=" + PrefsStore.getStringPref(context, "DfinePv") +
						"&sign=" + sign + "&brandid=" + PrefsStore.getStringPref(context, "DfineBrandid");
				try {
					obj = doHttpRequest(url, context);
				} catch (Exception e) {
					Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
				}
			}
		}
		return obj;
	}
	
	/**
	 * Starts this service again with the package-list action; onStart then routes it to
	 * requestPackageList and adds invite, v, pv and brandid. Here sign is the MD5 of brandid,
	 * account id and DfineKey, in that order.
	 */
	private void requestRechargeablePackages(Context context) {
		 Intent intent = new Intent(appContext, CoreService.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.sangcall.action.get_rechargeable_package_list");
		
		String kcid = PrefsStore.getStringPref(appContext, "PREFS_ID_OF_KC");		
		String pwd = HashUtils.md5(PrefsStore.getStringPref(appContext, "PREFS_PASSWORD_OF_KC"));
		String sign = HashUtils.md5((PrefsStore.getStringPref(context, "DfineBrandid") + kcid + PrefsStore.getStringPref(context, "DfineKey")));
		bundle.putString("uid", kcid);
		bundle.putString("pwd", pwd);		
		bundle.putString("sign", sign);
		
		intent.putExtras(bundle);
		appContext.startService(intent);
	}
	
	/**
	 * Handles a package-list reply. Only result 0 is used: the raw JSON is stored first, so it is
	 * kept even if the serviceconfig parsing below throws. When the award switch is on and no
	 * first-registration date exists, the tip and the current time in seconds are stored and
	 * "action_init_user_leadl" is broadcast; once the date is stored, later replies skip this
	 * step.
	 */
	protected void parseRechargeList(String tmpJsonRet) {
		Logger.logInfo("CoreService","\u5145\u503c\u5957\u9910\u5217\u8868\uff1a"+tmpJsonRet);
		try {
			JSONObject jr = new JSONObject(tmpJsonRet);
			int result = jr.getInt("result");
			if (result == 0) {
				PrefsStore.putStringPref(appContext, "RechargeTypeInfo", tmpJsonRet);
				JSONObject serviceconfig = jr.getJSONObject("serviceconfig");
			    JSONObject reg_award_tip=serviceconfig.getJSONObject("reg_award_tip");
			    PrefsStore.putBooleanPref(appContext, "RegAwardSwitch", reg_award_tip.getBoolean("reg_award_switch"));
			    if (reg_award_tip.getBoolean("reg_award_switch")){
			    	if ("".equals(PrefsStore.getStringPref(appContext, "FirstRegisterSucceedDate"))) {
			    		PrefsStore.putStringPref(appContext, "RegAwardTip", reg_award_tip.getString("info"));
			    		PrefsStore.putStringPref(appContext, "FirstRegisterSucceedDate", "" + (System.currentTimeMillis() / 1000));
			    		Intent successRegisterIntent=new Intent("action_init_user_leadl");
			    		appContext.sendBroadcast(successRegisterIntent);
		
			    	}
			    }
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
		}
	}
	
	public void autoRegister(Hashtable params, String action) {
		// Hands the registration to RegisterResultThread with this service and the action.
		new RegisterResultThread(this, action).start();
	}
	/************************************************************************
	 * 功能:判断当前网络类型和APN状态
	 *************************************************************************/
	private int checkNetwork() {
		// wifi - 0  
		int result = 0;
		int iCurrApiVersion = 0;
		Logger.logInfo("CoreService", "checkNet==>begin");
		// 获取当前的sdk版本
		iCurrApiVersion = Build.VERSION.SDK_INT;
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = conMgr.getActiveNetworkInfo();
		if (activeInfo == null) {
			// 没有可用网络: 按未知网络状态(-6)失败
			return -6;
		}
		String typeName = activeInfo.getTypeName();
		typeName = typeName.toUpperCase(Locale.getDefault());
		if(typeName!=null && "WIFI".equals(typeName)) {
			result = 0;
		} else {
			ApnInfo currApnInfo = ApnUtil.getCurrentApn(appContext);
			// 获取卡的类型
			SimCardType currSimCard = SimCardUtil.getSimCardType(appContext);
			simCard = currSimCard;
			Logger.logInfo("CoreService", "checkNet--simCard=" + currSimCard);
			if(currApnInfo != null && simCard != null) {
				if (ApnUtil.isMatchingApn(currApnInfo, currSimCard)) {
				    // 代理
					result = 1;
				}
				else {
					if (iCurrApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						result = -1;
					} else {
						result = 2;
					}
				}
			} else {
				result = -2;
			}
		}
		Logger.logInfo("CoreService", "checkNet==>end,isChange" + result);
		return result;
	}
	
	/**
	 * Maps the network check to a registration outcome: 0 success, -1 on Wi-Fi, -5 on a mismatch
	 * that cannot switch APN, -2/-3/-4 for failed proxy registrations, and -6 for any unexpected
	 * code. Case 2 only switches the APN and returns 1 without registering.
	 */
	final int autoCmwapRegister() {//auto cmwap register
		int result = 1;
		Logger.logInfo("CoreService", "autoCmwapRegister==>begin");
		int iCheckNetRes = 0;
		Logger.logInfo("CoreService", "cmWap\u6ce8\u518c\u542f\u52a8..");
		iCheckNetRes = checkNetwork();
		Logger.logInfo("CoreService", "iCheckNetRes=" + iCheckNetRes);
		
		switch(iCheckNetRes) {
		case -2:
			if(requestProxyRegister() == 0) {
			        result = 0;
			}else {
			        result = -2;
			}
			// apnUtil is only non-null once case 2 has created it, so the reset is skipped when no
			// APN switch was made.
			if (apnUtil != null) {
			apnUtil.setMode(0);	//恢复原状
			}
			break;
		case -1:
			result = -5;
			break;
		case 0: // 当前wifi网络
			result = -1;
			break;
		case 1: //3g,gprs网络(能上网)
			Logger.logInfo("CoreService", "ISCHANGEWAP=" + ISCHANGEWAP);
			if(ISCHANGEWAP == 0) {//如果当前还没有切换过cmwap
				if(requestProxyRegister() == 0) {
				        result = 0;
				}else {
					result = -3;
				}
			}else {
				ISCHANGEWAP = 0;
				if(requestProxyRegister() == 0) {
				        result = 0;
				}else {
					result = -4;
				}
				//恢复原来apn属性
				ApnUtil.restoreApn(appContext.getContentResolver(), apnInfo.getId());
			}
			if (apnUtil != null) {
			apnUtil.setMode(0);	//恢复原状
			}
			break;
		case 2:
			//切换到cmwap
			apnInfo = ApnUtil.getCurrentApn(appContext);
			// apnInfo is saved before the switch so that case 1 can restore it later.
			apnUtil = new ApnUtil();
			apnUtil.setMode(1);
			apnUtil.switchApn(appContext);
			break;
		default:
			result = -6; //执行失败，因为出现了逻辑错误。
			break;
		}
		Logger.logInfo("CoreService", "autoCmwapRegister==>end,result=" + result);
		
		return result;
	}
	
	/************************************************************************
	 * 功能: 代理的注册功能
	 * @return int
	 *************************************************************************/
	public int requestProxyRegister( ) {
		int result = 0;
		Logger.logInfo("CoreService", "[RPR]requestProxyReg==>begin");
		JSONObject jObj = null;
		try{
			// Both conditions compare fixed literals and "kc".equalsIgnoreCase("kc") is true, so
			// strPv is always "1" when building the request.
			String strPv = "2";
				// 设置pv的渠道号 1 - kc 2 - uu
				if("kc".equalsIgnoreCase("kc"))
					strPv = "1";
				else if("uu".equalsIgnoreCase("kc"))
					strPv = "2";

				// 获取时间戳
				String timeStamp = "" + Calendar.getInstance().getTimeInMillis() / 1000;
				// The partner string is clientVersion + "_android_" + IMSI + "_" + device id, and
				// it is sent as _t.
				String partnerSign= AppConfig.clientVersion + "_android_"+KcUtil.getImsi(appContext)+"_"+ KcUtil.getDeviceIdentifier(appContext);
				// The signature input is pv, service code, partner string, timestamp and sign key,
				// in that order and MD5-hashed. Changing the order, or any value after the hash is
				// taken, makes the signature no longer match the parameters sent.
				String inputStr = strPv + AppConfig.serviceCode + partnerSign + timeStamp;
				inputStr += "YOUR_SIGN_KEY";
				String sign = HashUtils.md5(inputStr);

				String proxyReqUrl = "http://203.0.113.10:85/aoc/mf/syl.jsp";
				proxyReqUrl += "?";
				
				String postParameters= String.format("_p=%s&_b=%s&_t=%s&_s=%s&_tm=%s", AppConfig.serviceCode, strPv, partnerSign, sign, timeStamp);
				proxyReqUrl += postParameters;
				
				String content = "";
				long startTime = 0L;
				long reqTime = 0L;
				long totalTime = 0L;
				
				Logger.logInfo("CoreService", "[RPR]do-while-begin,totalTime="+totalTime);
				do {
					startTime = System.currentTimeMillis();
					HttpRequest localHttpRequest = new HttpRequest(proxyReqUrl);
					simCard = SimCardUtil.getSimCardType(appContext);
					Logger.logInfo("CoreService", "requestProxyReg--simCard=" + simCard);
					String strProxyHost;
					// The proxy host depends on the SIM type: one host for CT and another for
					// every other type, both on port 80. simCard is re-detected on every attempt.
					if (SimCardType.CT != simCard) {
						strProxyHost = "10.0.0.172";
					} else {
						strProxyHost = "10.0.0.200";
					}
					localHttpRequest.setProxyHost(strProxyHost);
					localHttpRequest.setProxyPort(80);
					Logger.logInfo("CoreService", "[RPR]gProxyHost="+strProxyHost);
					Logger.logInfo("CoreService", "[RPR]gProxyPort="+80);

					// Sets the static timeout that later HttpRequest calls on other threads also
					// use, until onStart sets it again.
					HttpRequest.timeout = 30000; 
					Logger.logInfo("CoreService", "[RPR]ProxyRet--Begin");
					try {
						content = localHttpRequest.request();
					} catch(Exception e) {
						Logger.logInfo("CoreService", "[RPR]ProxyRet--Error!!!");
					Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
					}
					Logger.logInfo("CoreService", "[RPR]ProxyRet--End");
					
					// 如果不为空，解析返回结果
					if (content != null && content.length() > 0) {
						Logger.logInfo("CoreService", "[RPR]content=" + content);
						try {
							jObj = new JSONObject(content);
						} catch (JSONException e) {
							Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
							e.printStackTrace();
							jObj = null;
						}
						break;
					}	

					if (content != null){
						Logger.logInfo("CoreService", "[RPR]content.len="+content.length());
					}else{
						Logger.logInfo("CoreService", "[RPR]content==null");
					}
					// Each attempt takes at least two seconds in total. If every attempt fails
					// instantly, totalTime grows by about 2000 ms per attempt and passes 45000 ms
					// after 23 attempts. If each attempt instead runs for its 30 s timeout, the
					// loop stops after the second one.
					reqTime = System.currentTimeMillis() - startTime;
					if (reqTime < 2000) {
						long sleep = 2000 - reqTime; //2 seconds.
						try {
							Logger.logInfo("CoreService", "[RPR]will sleep="+sleep+" ms");
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
							e.printStackTrace();
						}
					}
					totalTime += (System.currentTimeMillis() - startTime);
					Logger.logInfo("CoreService", "[RPR]total used time="+totalTime+" ms");
					if (totalTime > 45000) {
						jObj = null;
						break;
					}	
				} while(true);
				Logger.logInfo("CoreService", "[RPR]do-while-end,totalTime="+totalTime);
				// When an account is already stored, the reply is ignored and result stays 0.
				if (PrefsStore.isAccountSaved(appContext)) {
					Logger.logInfo("CoreService", "[RPR]checkHasAccount-true!!!!!");	
				} else if(jObj != null) {
					try {
						// 获取结果码
						Object obj = jObj.opt("result");
						// A missing "result" field makes toString throw, which is caught below and
						// returned as -2.
						int retCode = Integer.valueOf(obj.toString());
						Logger.logInfo("CoreService", "[RPR]cmwap result=" + retCode);
						switch (retCode) {
						case 0:
							byte[] keyForPwd;
							try {
								keyForPwd = "YOUR_SIGN_KEY".getBytes("UTF-8");
							} catch (UnsupportedEncodingException e) {
								Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
								e.printStackTrace();
								keyForPwd = null;
							}
							Logger.logInfo("CoreService", "[RPR]key----->"+keyForPwd);
							
							obj = jObj.opt("uid");
							if( obj != null && obj.toString().length() > 0 ) {
								// The uid and pwd are stored exactly as received; other requests
								// later read them as PREFS_ID_OF_KC and PREFS_PASSWORD_OF_KC, for
								// example startCheckContacts hashes the stored password.
								PrefsStore.putStringPref(appContext, "PREFS_ID_OF_KC", obj.toString());
							}
							
							obj = jObj.opt("pwd");
							if( obj != null && obj.toString().length() > 0 ) {
								PrefsStore.putStringPref(appContext, "PREFS_PASSWORD_OF_KC", obj.toString());
							}
						
							try {	
								obj = jObj.opt("msg");
								if( obj != null && obj.toString().length() > 0 ) {
							    		AppConfig.registerMessage = obj.toString();
								}
							}catch (Exception e) {
								Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
							}
							
							obj = jObj.opt("bind_phone");
							if( obj != null && obj.toString().length() > 0 ) {
								// The bound phone arrives as a hex string that
								// Rc4HexCipher.decryptFromHex turns into text; it is stored only
								// when the decrypted text is non-empty.
								String tmpPhone = Rc4HexCipher.decryptFromHex(obj.toString());
								if (tmpPhone != null && tmpPhone.length() > 0) {
									 PrefsStore.putStringPref(appContext, "PREFS_PHONE_NUMBER", tmpPhone);
								}
							}
						
							Logger.logInfo("CoreService", "[RPR]jObj-success");
							break;

						default:
							Logger.logInfo("CoreService", "[RPR]jObj-result-retCode="+retCode);
							result = retCode;
							break;
						}
					} catch (Exception e) {
						    result = -2;
							Logger.logInfo("CoreService", "[RPR]parse jObj error!");
							Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
					}
				}else {
						result = -4;
						Logger.logInfo("CoreService", "[RPR]jObj=null");		
				}
		} catch (Exception e) {
			   result = -3;
			Logger.logInfo("CoreService", "[RPR]auto reg process error!");
			Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);			
		}
		Logger.logInfo("CoreService", "[RPR]requestProxyReg==>end,result=" + result);
		return result;
	}
	
	public void requestRegister(Hashtable params) {
		// device_id is added only to a non-empty table that lacks one; requests that come through
		// onStart always already contain invite, v, pv and brandid, so they qualify.
		if (params != null && !params.isEmpty() && !params.containsKey("device_id")) {
			params.put("device_id", KcUtil.getDeviceIdentifier(appContext));
		}
		new HttpRequestThread(params, "/mobile/register", "com.kc.logic.register").start();
	}

	public void requestLogin(Hashtable params) {
		new HttpRequestThread(params, "/mobile/login", "com.kc.logic.login").start();
	}
	
	public void requestCall(Hashtable params) {
			new HttpRequestThread(params, "/mobile/call", "com.kc.logic.call").start();
	}

	/**
	 * Without a non-blank kcid no thread starts and no broadcast is sent, so a listener waiting
	 * for a search_balance reply gets nothing.
	 */
	public void requestQueryMoney(Hashtable params) {
	    String kcid = (String) params.get("kcid");
	    if (kcid != null && !"".equals(kcid.trim())) {
	    		Logger.writeToFile("being reuqestQueryMoney " + params);
	    		new HttpRequestThread(params, "/mobile/search_balance", "com.kc.logic.search_balance").start();
	    		Logger.writeToFile("end reuqestQueryMoney " + params);
	    }
	}

	public void requestChangePhone(Hashtable params) {
			new HttpRequestThread(params, "/mobile/change_phone", "com.kc.logic.change_phone").start();
	}
	
	public void requestBindNewPhone(Hashtable params) {
		new HttpRequestThread(params, "/mobile/bind_new_phone", "com.kc.logic.bind_new_phone").start();
	}

	public void requestFindPassword(Hashtable params) {
		new HttpRequestThread(params, "/mobile/find_password", "com.kc.logic.findpassword").start();
	}

	public void requestUpdatePassword(Hashtable params) {
			new HttpRequestThread(params, "/mobile/change_password", "com.kc.logic.updatepwd").start();
	}

	/**
	 * The four recharge variants below call the same /mobile/charge path but broadcast under
	 * different actions, so each receiver gets only its own reply.
	 */
	public void requestRecharge(Hashtable params) {
			new HttpRequestThread(params, "/mobile/charge", "com.kc.logic.recharge").start();
	}
	
	public void requestUnionPay(Hashtable params) {
			new HttpRequestThread(params, "/mobile/charge", "com.kc.logic.UnionPay").start();
	}
	
	public void requestRechargeAlipay(Hashtable params) {
			new HttpRequestThread(params, "/mobile/charge", "com.kc.logic.rechargealipay").start();
	}
	
	public void requestRechargeOnline(Hashtable params) {
			new HttpRequestThread(params, "/mobile/charge", "com.kc.logic.rechargeonline").start();
	}
	
	public void requestSysMsg(Hashtable params) {
		new HttpRequestThread(params, "/sysmsg/", "com.kc.logic.sysmsg").start();
	}

	public void requestOpenService(Hashtable params) {
		new HttpRequestThread(params, "/mobile/openService", "com.kc.logic.openservice").start();
	}
	
	public void requestTraceOrder(Hashtable params) {
		new HttpRequestThread(params, "/mobile/traceorder", "com.kc.logic.traceorder").start();
		Logger.logInfo("CoreService", "KC_ACTION_TRACEORDER is here");
	}

	public void requestSignIn(Hashtable params) {
		new HttpRequestThread(params, "/mobile/sign_in", "com.kc.logic.sign_in").start();
	}

	public void requestSignInFront(Hashtable params) {
		new HttpRequestThread(params, "/mobile/sign_in_info", "com.kc.logic.sign_in_front").start();
	}
	
	/**
	 * Broadcasts a bare intent with no extras; receivers react to the action alone.
	 */
	public static void sendAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Queries every phone number row together with its contact id. From FROYO on, the results are
	 * ordered by sort_key; earlier releases order by display name. The caller owns the returned
	 * cursor, which may be null, and must close it.
	 */
	public static Cursor queryContactPhones(Context context) {
		Cursor cursor;
		if (KcUtil.sdkVersion >= Build.VERSION_CODES.FROYO) {
			Uri uri = Uri.parse("content://com.android.contacts/data/phones");
			String[] projection = new String[] { 
					ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					};
			cursor = context.getContentResolver().query(uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
		} else {
			Uri uri = Uri.parse("content://com.android.contacts/data/phones");
			String[] projection = new String[] { 
					ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					};
			cursor = context.getContentResolver().query(uri, projection, null, null, " display_name COLLATE LOCALIZED asc");
		}
		return cursor;
	}
	
	public static void loadBalance(Context context) {
		// Queries the balance on a new thread through BalanceQueryRunnable.
		new Thread(new BalanceQueryRunnable(context)).start();
	}
	
	/**
	 * Fetches JSON, returning null on any failure. When DfineIsOpenDetectionServer is on,
	 * consecutive null replies are counted in TimeoutCount and a success resets it. Example:
	 * failures store 1, 2 and 3; the fourth raises the count to 4 and triggers a host lookup
	 * instead of storing it. If no fallback host answers, the count stays at 3, so each later
	 * failure triggers the lookup again.
	 */
	public static JSONObject doHttpRequest(String url, Context context) {
		try {
			HttpTools request = new HttpTools();
			JSONObject kcResult = request.fetchJson(url, NetworkTools.isWifiConnected(context));
			if(PrefsStore.getBooleanPref(context, "DfineIsOpenDetectionServer", false)) {
				if(kcResult == null) {//超时
					int timeoutCount = PrefsStore.getIntPref(context, "TimeoutCount");
					timeoutCount++;
					if(timeoutCount > 3) {
						// When NetworkTools reports type 0, the counter is reset and no fallback
						// lookup is made.
						if(NetworkTools.getNetworkType(context) == 0) {
							PrefsStore.putIntPref(context, "TimeoutCount", 0);
						} else {
							String uriStr = PrefsStore.getStringPref(context, "DfineAddrurl") + "?bid=kc&pv=android&v=" + AppConfig.clientVersion;
							String host;
							try {
							// A null reply from the address service makes getString throw a
							// NullPointerException, which this JSONException catch does not
							// handle; the outer catch then returns null.
							host = request.fetchJson(uriStr, NetworkTools.isWifiConnected(context)).getString("ipaddr");
							}catch (JSONException e){
								Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
								e.printStackTrace();
								host = "";
							}
							host = host.replace("\n", "");
							host = host.replace(" ", "");
							// The ipaddr field is a comma-separated list with spaces and newlines
							// removed. The same request is retried with each host in place of the
							// stored prefix, and the first host that answers becomes both
							// UriPrefix and DfineUri_prefix, so every later request uses it.
							String[] hosts = host.split(",");
							String mobileHostTemp;
							for(String h : hosts) {
								mobileHostTemp = "http://" + h;
								uriStr = url.replace(PrefsStore.getStringPref(context, "DfineUri_prefix"), mobileHostTemp);
								kcResult = request.fetchJson(uriStr, NetworkTools.isWifiConnected(context));
								if(kcResult != null) {
									PrefsStore.putStringPref(context, "UriPrefix", mobileHostTemp);
									// 这里对全局的变量进行了修改
									PrefsStore.putStringPref(context, "DfineUri_prefix", mobileHostTemp);
									PrefsStore.putIntPref(context, "TimeoutCount", 0);
									break;
								}
							}
						}
					} else {
						PrefsStore.putIntPref(context, "TimeoutCount", timeoutCount);
					}
				} else {
					PrefsStore.putIntPref(context, "TimeoutCount", 0);
				}
			}
		return kcResult;
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
            e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Downloads the number-location data to a temporary file under external storage and renames it
	 * to the .dat file only when the byte count equals Content-Length. It makes at most three
	 * attempts while the response is not 200; count is decremented in finally, so attempts that
	 * throw also count.
	 */
	static public void downloadPhoneNumberData(String url, boolean direct, Context context) {
		HttpURLConnection urlConnection = null;
		InputStream localInputStream = null;
		OutputStream bos = null;
		int responseCode = -1;
		boolean hasProxy = true;
		String basePath = Environment.getExternalStorageDirectory().getPath() + "/sql/download";
		File tmpFile = new File(basePath + "/" + "PhoneNumberQuery.tmp");
		File databaseFile = new File(basePath + "/" + "PhoneNumberQuery.dat");
		String strProxyHost;
		int iProxyPort;
		int count = 3;
		while((responseCode != HttpURLConnection.HTTP_OK) && (count > 0)) {
			try {
				strProxyHost   = Proxy.getDefaultHost();
				iProxyPort   = Proxy.getDefaultPort();
				java.net.Proxy proxy = null;
				// A proxy is used only when the system reports a default proxy host; with no host,
				// every attempt connects directly.
				if(null != strProxyHost) {
					hasProxy = true;
					proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(strProxyHost, iProxyPort));
				}else{
					hasProxy=false;
				}
				URL localURL = new URL(url);
				if (direct){
					urlConnection = (HttpURLConnection) localURL.openConnection();
				} else {
					if (hasProxy){
						// 第二次尝试时切换是否走代理
						if (AppConfig.proxyOnlyOnSecondTry) {
							if(count == 2) {
								urlConnection = (HttpURLConnection) localURL.openConnection(proxy);
							}else {
								urlConnection = (HttpURLConnection) localURL.openConnection();
							}
						} else {
							if(count == 2) {
								urlConnection = (HttpURLConnection) localURL.openConnection();
							}else {
								urlConnection = (HttpURLConnection) localURL.openConnection(proxy);
							}
						}
					}else{
						urlConnection = (HttpURLConnection) localURL.openConnection();
					}

				}
				urlConnection.setDoInput(true);
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				urlConnection.setRequestProperty("Accept-Charset", "utf-8");
				responseCode = urlConnection.getResponseCode();
				int contentLen = urlConnection.getContentLength();
				
				// After a second attempt that got a response code, the flag is flipped, so the
				// next call to this method starts with the other routing order.
				if(count == 2) {
					AppConfig.proxyOnlyOnSecondTry = !AppConfig.proxyOnlyOnSecondTry; 
				}
				if (responseCode == HttpURLConnection.HTTP_OK) {
					localInputStream = urlConnection.getInputStream();
					if (tmpFile.exists()) {
						System.out.println("exits");
					} else {
						new File(basePath).mkdirs();
						tmpFile.createNewFile();
					}
					bos = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[4096];
					int downloadCtr = 0;
					while (true) {
						int readCount = localInputStream.read(buffer);
						if (readCount == -1)
							break;
						bos.write(buffer, 0, readCount);
						downloadCtr += readCount;
					}
					// When the server sends no Content-Length, getContentLength returns -1, which
					// no byte count can equal, so the file is never renamed and every attempt is
					// retried until count runs out.
					if (downloadCtr == contentLen){
						//download db file ok.
						tmpFile.renameTo(databaseFile);
					}else{
						responseCode = -1;
					}
					bos.flush();
				}
			} catch (MalformedURLException e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
				e.printStackTrace();
			} catch (IOException e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
				e.printStackTrace();
			} finally {
				count--;
				try {
					if(bos != null) {
						bos.close();
					}
					if(localInputStream != null) {
						localInputStream.close();
					}
					if(urlConnection != null) {
						urlConnection.disconnect();
					}
					
					System.out.println("success");
				} catch (Exception e) {
					Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
					System.out.println("fail");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends an install record through the service: sign is the MD5 of brandid, device id and
	 * DfineKey, and onStart routes the action to requestRecordInstall.
	 */
	static public void recordInstall(Context context) {
		String brandId=PrefsStore.getStringPref(context, "DfineBrandid");
		String deviceId = KcUtil.getDeviceIdentifier(context);
		String sign = HashUtils.md5(brandId + deviceId + PrefsStore.getStringPref(context, "DfineKey"));
		Bundle localBundle = new Bundle();
		localBundle.putString("action", "com.kc.logic.recordinstall");
		localBundle.putString("brandid", PrefsStore.getStringPref(context, "DfineBrandid"));
		localBundle.putString("channel_id", PrefsStore.getStringPref(context, "DfineInvite"));
		localBundle.putString("device_id", KcUtil.getDeviceIdentifier(context));
		localBundle.putString("imsi", KcUtil.getImsi(context));
		localBundle.putString("v", PrefsStore.getStringPref(context, "DfineV"));
		localBundle.putString("pv", PrefsStore.getStringPref(context, "DfinePv"));
		localBundle.putString("sign", sign);
		
		Logger.logInfo("CoreService", "getLocalMacAddress="+KcUtil.getDeviceIdentifier(context));
		Intent localIntent = new Intent(context, CoreService.class);
		localIntent.putExtras(localBundle);
		context.startService(localIntent);
	}
	
	/** 联系人备份/恢复/检测, 结果以同一个action广播 */
	private void requestContacts(Hashtable params, String action) {
		// The backup, auto-backup, check and renew actions all run through ContactsBackupRunnable,
		// which receives the original action so it can tell them apart.
		new Thread(new ContactsBackupRunnable(this, params, action)).start();
	}

	/** 重新读取SIM卡的运营商 */
	public static void refreshPhoneState(Context context) {
		simCard = SimCardUtil.getSimCardType(context);
	}

	private void requestRecordInstall(Hashtable params) {
		new Thread(new RecordInstallRunnable(this, params)).start();
	}
	
	private void requestPackageList(Hashtable params) {
		new HttpRequestThread(params, "/mobile/serviceconfig", "com.sangcall.action.get_rechargeable_package_list").start();
	}
	
	/**
	 * Synchronized on the service instance; the load starts only while contactsLoaded is false.
	 */
	final synchronized void loadContactsOnce() {
		if(!contactsLoaded) {
			loadContacts(appContext, 0);
		}
	}

	/***********************************************************************************/
	// 从本地数据库加载公告
	public static void loadNotices(Context inContext, Uri uri) {
		// Sends the load-notice action before reading and the show-notice action after, both taken
		// from preferences. Rows are appended to noticeList newest _id first, without clearing it.
		// A null cursor returns early, so the show broadcast is skipped in that case.
		if (inContext != null) {
			// 设置action
			Intent intent = new Intent();
			intent.setAction(PrefsStore.getStringPref(inContext, "DfineACTION_LOAD_NOTICE"));
			// 发送广播intent信息提示
			inContext.sendBroadcast(intent);
			Cursor cursor=null;
			try {
				cursor = inContext.getContentResolver().query(uri, null,
						null, null, "_id desc");
				if (cursor == null) return;
				int count = cursor.getCount();
				cursor.moveToFirst();
				// The loop ends when the position reaches the row count; an empty cursor is
				// already there after moveToFirst.
				while (cursor.getPosition()!=count) {
					Notice notice = new Notice();
					notice.id = cursor.getString(cursor.getColumnIndex("id"));
					notice.content = cursor.getString(cursor.getColumnIndex("content"));
					notice.displayType = cursor.getString(cursor.getColumnIndex("display_type"));
					notice.buttonText = cursor.getString(cursor.getColumnIndex("button_text"));
					notice.redirectTarget = cursor.getString(cursor.getColumnIndex("redirect_target"));
					notice.redirectType = cursor.getString(cursor.getColumnIndex("redirect_type"));	
					notice.title = cursor.getString(cursor.getColumnIndex("title"));
					noticeList.add(notice);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(),e);
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
			
			Intent intentShow = new Intent();
			intentShow.setAction(PrefsStore.getStringPref(inContext, "DfineACTION_SHOW_NOTICE"));
			inContext.sendBroadcast(intentShow);
		}
	}
	
	////////////////////////////push///////////////////////

	/**
	 * 先记录为失败状态和时间，成功后再覆盖
	 */
	protected void savePushFailAndTime() {
		Logger.logDebug("CoreService", "savePushFailAndTime ===> begin");
		// Result 0 is what requestPushInfo treats as a failed fetch, so the next poll waits 1800
		// seconds from this timestamp, stored in whole seconds.
		PrefsStore.putIntPref(appContext, "last_get_push_result", 0);
		PrefsStore.putStringPref(appContext, "last_failed_get_push_time", String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
		Logger.logDebug("CoreService", "savePushFailAndTime ===> end");
	}

	/**
	 * 请求push信息，保存到公告表并显示新的消息
	 */
	protected void requestAndParsePush() {
		// Fetches push messages on the calling thread. The failure state is written first and
		// replaced only when a reply arrives. A reply with a non-zero result still counts as a
		// successful fetch, so its own interval applies. next_update_hours defaults to 6 when the
		// server omits it.
		Logger.logDebug("CoreService", "requestAndParsePush ===> begin");
		String invite = PrefsStore.getStringPref(appContext, "DfineInvite");
		String uid = PrefsStore.getStringPref(appContext, "PREFS_ID_OF_KC");
		String v = PrefsStore.getStringPref(appContext, "DfineV");
		String pv = PrefsStore.getStringPref(appContext, "DfinePv");
		String partner = AppConfig.wapShowSuffix;
		String deviceId = KcUtil.getDeviceIdentifier(appContext);
		String imsi = KcUtil.getImsi(appContext);
		String netType = "" + NetworkTools.getNetworkType(appContext);
		// sign is the MD5 of uid, invite, v, pv, partner and the sign key, concatenated in that
		// order.
		String sign = HashUtils.md5(uid + invite + v + pv + partner + "YOUR_SIGN_KEY");
		String realUrl = PrefsStore.getStringPref(appContext, "DfineUri_prefix") + "/mobile/push?brandid=" + PrefsStore.getStringPref(appContext, "DfineBrandid") + "&uid=" + uid
				+ "&invite_by=" + invite + "&partner=" + partner + "&v=" + v + "&pv=" + pv + "&sign=" + sign + "&nettype=" + netType
				+ "&device_id=" + deviceId + "&imsi=" + imsi;
		Logger.logDebug("CoreService", " realUrl end " + realUrl);
		savePushFailAndTime();
		JSONObject obj = doHttpRequest(realUrl, appContext);
		if (obj != null) {
			try {
				Logger.logDebug("CoreService", " kcHttpTools.doGetMethod-getObj-OK");
				AppConfig.nextUpdateHours = obj.opt("next_update_hours") != null ? obj.getInt("next_update_hours") : 6;
				PrefsStore.putIntPref(appContext, "next_update_hours", AppConfig.nextUpdateHours);
				if (!"0".equals(obj.getString("result"))) {
					Logger.logError("CoreService", "get result=" + obj.getString("reason"));
					PrefsStore.putIntPref(appContext, "last_get_push_result", 1);
					PrefsStore.putStringPref(appContext, "last_get_push_time", String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
				} else {
					JSONArray msgArray = obj.optJSONArray("msg");
					if (msgArray != null) {
						int msgCount = msgArray.length();
						ContentResolver cr = appContext.getContentResolver();
						Uri uri = Uri.parse("content://" + PrefsStore.getStringPref(appContext, "DfineProjectAUTHORITY") + "/notice");
						Logger.logDebug("CoreService", "PushInfo get contacturl=" + uri);
						int i = 0;
						Cursor cursor = null;
						while (i < msgCount) {
							Object item = msgArray.opt(i);
							// A null entry stops processing; later entries in the array are
							// ignored.
							if (item == null) {
								break;
							}
							i++;
							// An entry that is not a JSON object throws ClassCastException, which
							// is not a JSONException, so it propagates to requestPushInfo and is
							// recorded there as a failure.
							JSONObject msg = (JSONObject) item;
							String id = msg.opt("id") != null ? msg.getString("id") : "";
							String displayType = msg.opt("display_type") != null ? msg.getString("display_type") : "";
							String title = msg.opt("title") != null ? msg.getString("title") : "";
							String content = msg.opt("content") != null ? msg.getString("content") : "";
							String buttonText = msg.opt("button_text") != null ? msg.getString("button_text") : "";
							String redirectType = msg.opt("redirect_type") != null ? msg.getString("redirect_type") : "";
							String redirectTarget = msg.opt("redirect_target") != null ? msg.getString("redirect_target") : "";
							String showTime = msg.opt("show_time") != null ? msg.getString("show_time") : "";
							String expireTime = msg.opt("expire_time") != null ? msg.getString("expire_time") : "";
							// Missing fields become "", except limit_showed_times, which defaults
							// to "3".
							String limitShowedTimes = msg.opt("limit_showed_times") != null ? msg.getString("limit_showed_times") : "3";
							String[] projection = {"id"};
							ContentValues values = new ContentValues();
							values.put("id", id);
							values.put("display_type", displayType);
							values.put("content", content);
							values.put("title", title);
							values.put("redirect_target", redirectTarget);
							values.put("redirect_type", redirectType);
							values.put("button_text", buttonText);
							values.put("expire_time", expireTime);
							values.put("show_time", showTime);
							values.put("limit_showed_times", limitShowedTimes);
							// One cursor is reused across messages, so the previous one is closed
							// before each new query.
							if (cursor != null) {
								cursor.close();
							}
							cursor = cr.query(uri, projection, "id=?", new String[]{id}, null);
							// A known id is only updated and never shown again. A new id first
							// deletes every stored notice, then inserts itself and raises a
							// notification. Example: messages [A known, B new, C new] update A,
							// then replace everything with B and notify, then replace B with C and
							// notify, leaving only C stored and two notifications shown.
							if (cursor.getCount() > 0 && cursor.moveToNext()) {
								// 已存在的消息只更新
								cr.update(uri, values, " id = ?", new String[]{cursor.getString(0)});
							} else {
								// 新消息：清空旧公告，保存并显示
								cursor.close();
								cursor = cr.query(uri, projection, null, null, null);
								while (cursor.moveToNext()) {
									// Stored ids are read back with getInt, so a non-numeric id is
									// converted before being matched in the delete.
									cr.delete(uri, " id = ?",
											new String[]{"" + cursor.getInt(cursor.getColumnIndex("id"))});
								}
								values.put("status", "");
								cr.insert(uri, values);
								Hashtable info = new Hashtable();
								info.put("title", title);
								info.put("redirect_target", redirectTarget);
								info.put("redirect_type", redirectType);
								info.put("content", content);
								info.put("button_text", buttonText);
								showPushMessage(info);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						PrefsStore.putIntPref(appContext, "last_get_push_result", 1);
						PrefsStore.putStringPref(appContext, "last_get_push_time",
								String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
						return;
					}
					Logger.logDebug("CoreService", " kcHttpTools.doGetMethod-msgArray-null");
					PrefsStore.putIntPref(appContext, "last_get_push_result", 1);
					PrefsStore.putStringPref(appContext, "last_get_push_time", String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Logger.logDebug("CoreService", " kcHttpTools.doGetMethod-getObj-null");
			// Rewrites the failure time so the 1800-second wait counts from this failed attempt.
			savePushFailAndTime();
		}
	}

	/**
	 * 根据上次拉取的结果和时间间隔决定是否拉取push信息
	 */
	protected void requestPushInfo() {
		// Decides whether a push fetch is due. After a success (result above 0) it waits
		// next_update_hours × 3600 seconds from last_get_push_time, falling back to
		// AppConfig.nextUpdateHours when the stored value is 0. After a failure (result 0) it
		// waits 1800 seconds from last_failed_get_push_time. A negative result is reset to the
		// failure state. Example: a success at T with 6 hours allows the next fetch at T + 21600.
		long lastTime = 0L;
		// 正在拉取时直接返回, 不经过下面的finally, 以免清掉进行中那次的标志
		if (isGettingPushMessage) {
			Logger.logDebug("CoreService", "Geting,isGettingPushMeassage=" + isGettingPushMessage);
			return;
		}
		try {
			Logger.logDebug("CoreService", "requestPushInfo===>begin");
			isGettingPushMessage = true;
			Logger.logInfo("CoreService", "requestPushInfo ===> run");
			Logger.logDebug("CoreService", "requestPushInfo ===> run");
			long curTimeSecond = Calendar.getInstance().getTime().getTime() / 1000;
			Logger.logDebug("CoreService", "curTimeSecond=" + curTimeSecond);
			int lastGetPushResult = PrefsStore.getIntPref(appContext, "last_get_push_result");
			Logger.logDebug("CoreService", "lastGetPushResult=" + lastGetPushResult);
			if (lastGetPushResult > 0) {
				String lastGetPushTime = PrefsStore.getStringPref(appContext, "last_get_push_time");
				Logger.logDebug("CoreService", "get lastGetPushTime=" + lastGetPushTime);
				if (lastGetPushTime == null && !"0".equals(lastGetPushTime)) {
					Logger.logDebug("CoreService", "Error:lastGetPushTime!!!");
					PrefsStore.putStringPref(appContext, "last_get_push_time", String.valueOf(curTimeSecond));
					return;
				}
				int nextUpdateHours = PrefsStore.getIntPref(appContext, "next_update_hours");
				Logger.logDebug("CoreService", "get nextUpdateHours=" + nextUpdateHours);
				if (nextUpdateHours == 0) {
					nextUpdateHours = AppConfig.nextUpdateHours;
					Logger.logDebug("CoreService", "get lastGetPushResult(Default)=" + nextUpdateHours);
				}
				long nextSuccUpdateIntervalSec = nextUpdateHours * 3600;
				Logger.logDebug("CoreService", "nextSuccUpdateIntervalSec=" + nextSuccUpdateIntervalSec);
				if (lastGetPushTime != null) {
					// A non-numeric stored time throws NumberFormatException; the catch below then
					// records a failure, so the next attempt waits 1800 seconds.
					lastTime = Long.parseLong(lastGetPushTime);
				}
				long diffSuccTime = curTimeSecond - lastTime;
				Logger.logDebug("CoreService", "tmpLastGetPushTime=" + lastTime + ",tmpDiffSuccTime=" + diffSuccTime);
				Logger.logDebug("CoreService", "(succ)CurDiff=" + diffSuccTime + ",NextInter=" + nextSuccUpdateIntervalSec);
				if (diffSuccTime < nextSuccUpdateIntervalSec) {
					Logger.logDebug("CoreService", "Time not to(succ)!!!");
					return;
				}
				requestAndParsePush();
				return;
			}
			if (lastGetPushResult == 0) {
				String lastFailedGetPushTime = PrefsStore.getStringPref(appContext, "last_failed_get_push_time");
				Logger.logDebug("CoreService", "get lastFailedGetPushTime=" + lastFailedGetPushTime);
				if (lastFailedGetPushTime == null && !"0".equals(lastFailedGetPushTime)) {
					Logger.logDebug("CoreService", "Error:lastFailedGetPushTime!!!");
					PrefsStore.putStringPref(appContext, "last_failed_get_push_time", String.valueOf(curTimeSecond));
					return;
				}
				Logger.logDebug("CoreService", "nextFailUpdateIntervalSec=" + 1800L);
				if (lastFailedGetPushTime != null) {
					lastTime = Long.parseLong(lastFailedGetPushTime);
				}
				long diffFailTime = curTimeSecond - lastTime;
				Logger.logDebug("CoreService", "tmpLastFailedGetPushTime=" + lastTime + ",tmpDiffFailTime=" + diffFailTime);
				Logger.logDebug("CoreService", "(fail)CurDiff=" + diffFailTime + ",NextInter=1800");
				if (diffFailTime < 1800L) {
					Logger.logDebug("CoreService", "Time not to(fail)!!!");
					return;
				}
				requestAndParsePush();
				return;
			}
			Logger.logDebug("CoreService", "Error:lastGetPushResult < 0!!!");
			Logger.logDebug("CoreService", "set LAST_GET_PUSH_RESULT=0 (Re Init)");
			savePushFailAndTime();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
			Logger.logDebug("CoreService", "requestPushInfo->catch()");
			savePushFailAndTime();
		} finally {
			// Every path that set the flag clears it here, including the early returns inside the
			// try.
			isGettingPushMessage = false;
			Logger.logDebug("CoreService", "requestPushInfo===>end");
		}
	}
	
	public void requestPush(Hashtable params) {
		Logger.logDebug("CoreService", "requestPush ===> into");
		// Each call starts a new thread; overlap between them is prevented only by the
		// isGettingPushMessage check inside requestPushInfo.
		new Thread(new PushRequestRunnable(this)).start();
	}
	
	/**
	 * show the push message.
	 * @param params table containing the push message details.
	 */
	public void showPushMessage(Hashtable params) {
		// Picks the notification from redirect_type, compared case-insensitively; a missing or
		// unknown type falls through to the link-opening branch. Afterwards the current time in
		// seconds is saved as last_show_push_time.
		Logger.logDebug("CoreService", "showPushMeassage begin");
		String title = (String) params.get("title");
		String content = (String) params.get("content");
		String buttonText = (String) params.get("button_text");
		String url = (String) params.get("redirect_target");
		String redirect_type = (String) params.get("redirect_type");
		// if redirect type is in, show a notification to user, which will open an activity.
		// if redirect type is out, show a notification to user, which will start downloading the target.
		// otherwise, show a notification to user, which will open the target url.
		if ("in".equalsIgnoreCase(redirect_type)) {
			showActivityNotification(
					appContext,
					content, 
					R.drawable.icon, 
					title, 
					content, 
					MessageCenterActivity.class, 
					url, 
					buttonText
					);
		} else if ("out".equalsIgnoreCase(redirect_type)) {
			showNotification(
					appContext,
					content, 
					R.drawable.transparent, 
					0,
					title, 
					content,
					url
					);
		} else {
			showNotification(
					appContext,
					content, 
					R.drawable.transparent, 
					1,
					title, 
					content,
					url
					);
		}
		long now = Calendar.getInstance().getTime().getTime()/1000;
		PrefsStore.putStringPref(appContext, "last_show_push_time", String.valueOf(now));
	}
	
	
	/*
	 * 通知系统消息功能
	 * 点击后下载文件或打开链接
	 * **/
	private void showNotification(
			Context context,
			String tickerText,
			int icon,
			int notificationType,
			String title,
			String contentText,
			String url)
	{
		// Each notification gets a random id, used both as its PendingIntent request code and as
		// its notification id, so new notifications neither replace earlier ones nor overwrite
		// their intents despite FLAG_UPDATE_CURRENT. Type 0 starts DownloadService with the url;
		// any other type opens the url with ACTION_VIEW.
		Notification notification = new Notification();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pendingIntent;
		int id = new Random().nextInt();
		if (notificationType == 0) {
			 Intent intent = new Intent(context, DownloadService.class);
			 intent.putExtra("url", url);
			 pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
           	intent.setData(Uri.parse(url));
           	pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		notification.icon = icon;
		// Plays the default sound and removes the notification when it is tapped.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingIntent;
		notification.setLatestEventInfo(context, title, contentText, pendingIntent);
		notificationManager.notify(id, notification);	
	}
	
	 /*
	  * 通知系统消息功能
	  * 点击后打开指定的界面
	  * 
	  * ***/
	private void showActivityNotification(
			Context context, 
			String tickerText,
			int icon,
			String title,
			String contentText, 
			Class activityToOpen,
			String url,
			String buttonText)
	{
		try {
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent=new Intent(context,activityToOpen);
			// The message is packed into a JSON string in the "data" extra under the keys title,
			// text, buttonText and buttonAction, which is what the target activity receives.
			// FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second copy when that activity is already
			// on top.
			JSONObject data = new JSONObject();
			data.put("title", title);
			data.put("text", contentText);
			data.put("buttonText", buttonText);
			data.put("buttonAction", url);
			intent.putExtra("data", data.toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			int id = new Random().nextInt();
			// A random request code with flags 0 keeps each notification's PendingIntent separate
			// from the others.
			PendingIntent pendingIntent=PendingIntent.getActivity(context, id,intent, 0);  
			Notification  notification = new Notification(icon, tickerText, System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, contentText, pendingIntent);
			manager.notify(id, notification);	 
		} catch(Exception e) {
			// A JSON or notification error is only logged, so that message is not shown, while
			// showPushMessage still records the show time.
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}
	}

}
