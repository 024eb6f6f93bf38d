package com.zalteza.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.CountAction;
import com.zalteza.android.MessageCenterActivity;
import com.zalteza.android.PhoneContactsProvider;
import com.zalteza.android.SplashActivity;
import com.zalteza.android.base.contact.SyncState;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.service.KcSearchBalanceActivity;
import com.zalteza.android.ui.KcMoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.HashSet;
import java.util.Set;

import provider.stub.ProviderServer;

/** Background work: CoreService requests, push messages, network changes, exit statistics, install record. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest extends AppTestSupport {

	@Test
	public void registerLoginBalanceAndCallRunAgainstTheServerAndAWrongPasswordIsRefused() throws Exception {
		JSONObject reg = CoreService.registerPhone(context, "13800138000", true);
		String uid = reg.getString("uid");
		String pwd = reg.getString("pwd");
		assertEquals(0, CoreService.loginAccount(uid, pwd, true, context).getInt("result"));
		JSONObject refused = CoreService.loginAccount(uid, "wrong", true, context);
		assertTrue(refused.getInt("result") != 0);
		assertFalse(refused.getString("reason").isEmpty());

		List<Intent> replies = listen("com.kc.logic.search_balance");
		start("com.kc.logic.search_balance", "kcid", uid, "pwd", HashUtils.md5(pwd), "sign", "s");
		waitFor(() -> replies.size() == 1);
		JSONObject balance = new JSONObject(replies.get(0).getStringExtra("msg"));
		assertEquals(0, balance.getInt("result"));
		assertTrue(balance.getInt("giftbalance") > 0);

		List<Intent> calls = listen("com.kc.logic.call");
		start("com.kc.logic.call", "kcid", uid, "pwd", HashUtils.md5(pwd), "called_number", "02088886666", "sign", "s");
		waitFor(() -> calls.size() == 1);
		assertEquals(0, new JSONObject(calls.get(0).getStringExtra("msg")).getInt("result"));
		assertEquals("02088886666", server.calls().get(0).calledNumber());

		server.stop();
		start("com.kc.logic.search_balance", "kcid", uid, "pwd", HashUtils.md5(pwd), "sign", "s");
		waitFor(() -> replies.size() == 2);
		assertEquals(-99, new JSONObject(replies.get(1).getStringExtra("msg")).getInt("result"));
	}

	@Test
	public void unreachableHostFallsBackToTheLookedUpHostAndKeepsIt() throws Exception {
		ProviderServer dead = ProviderServer.start(0);
		String deadPrefix = dead.uriPrefix();
		dead.stop();
		PrefsStore.putStringPref(context, "DfineUri_prefix", deadPrefix);
		PrefsStore.putBooleanPref(context, "DfineIsOpenDetectionServer", true);
		PrefsStore.putIntPref(context, "TimeoutCount", 3);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 3, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		assertNotNull(CoreService.doHttpRequest(deadPrefix + "/mobile/push?uid=", context));
		assertEquals(server.uriPrefix(), PrefsStore.getStringPref(context, "DfineUri_prefix"));
		assertEquals(0, PrefsStore.getIntPref(context, "TimeoutCount"));
	}

	@Test
	public void autoRegisterWithNoNetworkAnswersThatItFailed() throws Exception {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		List<Intent> replies = listen("com.hcsql.logic.auto.register");
		start("com.hcsql.logic.auto.register");
		waitFor(() -> replies.size() == 1);
		assertEquals(-6, new JSONObject(replies.get(0).getStringExtra("msg")).getInt("result"));
	}

	@Test
	public void connectivityPushShowsNotificationThatOpensMessageCentreAndItsScreen() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		server.addPushMessage(uid, "101", "余额提醒", "请查询余额", "in", "KcSearchBalanceActivity");
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		Intent push = shadowApp().getNextStartedService();
		assertEquals("com.kc.logic.push", push.getStringExtra("action"));
		Robolectric.buildService(CoreService.class, push).create().startCommand(0, 2);
		waitFor(() -> notifications().size() == 1);

		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
		assertEquals("余额提醒", ((TextView) centre.findViewById(R.id.sys_title_txt)).getText().toString());
		assertTrue(centre.findViewById(R.id.tiaozhuan).getHeight() > 0); // the text above leaves the button its room
		centre.findViewById(R.id.tiaozhuan).performClick();
		Intent toSplash = shadowOf(centre).getNextStartedActivity();
		assertEquals(5, toSplash.getIntExtra("pushToActivity", 0));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(KcSearchBalanceActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushShowsEachMessageOnceAndAsksAgainOnlyAfterTheInterval() throws Exception {
		String uid = saveAccount("13800138000", "secret1", 1000);
		server.addPushMessage(uid, "201", "公告", "第一条", "in", "KcHelpActivity");
		CoreService service = start("com.kc.logic.null");
		service.requestPushInfo();
		assertEquals(1, notifications().size());

		server.addPushMessage(uid, "202", "公告", "第二条", "in", "KcHelpActivity");
		service.requestPushInfo();
		assertEquals("within next_update_hours nothing is fetched", 1, notifications().size());

		long sevenHoursAgo = System.currentTimeMillis() / 1000 - 7 * 3600;
		PrefsStore.putStringPref(context, "last_get_push_time", String.valueOf(sevenHoursAgo));
		service.requestPushInfo();
		assertEquals("201 was shown already, only 202 is new", 2, notifications().size());
		Set<String> opened = new HashSet<>();
		for (Notification n : notifications()) {
			opened.add(new JSONObject(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("data")).optString("text"));
		}
		assertEquals("each notification opens its own message", Set.of("第一条", "第二条"), opened);
		Cursor notices = context.getContentResolver().query(
				Uri.parse("content://" + AppConfig.providerAuthority + "/notice"), null, null, null, null);
		assertEquals(1, notices.getCount());
		notices.moveToFirst();
		assertEquals("202", notices.getString(notices.getColumnIndex("id")));
		notices.close();
	}

	@Test
	public void outMessageDownloadsItsFileAndOpensIt() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		server.addPushMessage(uid, "301", "下载", "数据文件", "out", server.uriPrefix() + "/PhoneNumberQuery.dat");
		start("com.kc.logic.null").requestPushInfo();
		Intent download = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> shadowApp().peekNextStartedActivity() != null);
		File file = new File(shadowApp().getNextStartedActivity().getData().getPath());
		assertEquals("PhoneNumberQuery.dat", file.getName());
		assertTrue(file.length() > 0);
	}

	@Test
	public void networkChangeBacksUpAndRecordsTheInstallOnceAndLoginDoesNotRepeatThem() {
		PhoneContactsProvider.install();
		PhoneContactsProvider.add(context, "张三", "13800000001");
		PhoneContactsProvider.add(context, "李四", "13800000002");
		PhoneContactsProvider.add(context, "王五", "13800000003");
		saveAccount("13800138000", "secret1", 1000);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		List<Intent> started = startedServices();
		Intent backup = started.get(actions(started).indexOf("com.kc.logic.auto_backup_conacts"));
		Intent record = started.get(actions(started).indexOf("com.kc.logic.recordinstall"));
		Robolectric.buildService(CoreService.class, backup).create().startCommand(0, 2);
		Robolectric.buildService(CoreService.class, record).create().startCommand(0, 3);
		waitFor(() -> !PrefsStore.getBooleanPref(context, "recordinstall", true)
				&& !PrefsStore.getStringPref(context, "ContactAutoBakTime").isEmpty()
				&& PrefsStore.getIntPref(context, "ContactLocalNum") != 0);
		assertEquals(1, server.installs().size());
		assertEquals(3, PrefsStore.getIntPref(context, "ContactServerNum"));
		assertEquals(3, PrefsStore.getIntPref(context, "ContactLocalNum"));

		context.sendBroadcast(new Intent("com.zalteza.android.succeed_register"));
		ShadowLooper.idleMainLooper();
		List<String> again = actions(startedServices());
		assertFalse(again.contains("com.kc.logic.recordinstall") || again.contains("com.kc.logic.auto_backup_conacts"));
	}

	@Test
	public void firstLaunchFetchesTheSplashScreen() {
		PrefsStore.putBooleanPref(context, "DfineIsFirstIn", true);
		PrefsStore.putStringPref(context, "last_get_push_time", "");
		PrefsStore.putStringPref(context, "DfineUri_prefix", "");
		String md5 = HashUtils.md5("update package splash.png");
		server.setSplash(server.uriPrefix() + "/download/splash.png", md5, 0, Long.MAX_VALUE / 2);
		Robolectric.buildActivity(SplashActivity.class).setup();
		runService("com.kc.logic.null");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> md5.equals(PrefsStore.getStringPref(context, "splashImageMd5")));
	}

	@Test
	public void exitUploadsTheRecordedActionsAndRefreshesTheBalance() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		AppConfig.timedEvents = new JSONArray();
		AppConfig.sendTimedEvent(1011, 1700000000L);
		KcMoreActivity more = Robolectric.buildActivity(KcMoreActivity.class).setup().get();
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent count = shadowApp().getNextStartedService();
		assertEquals(CountAction.class.getName(), count.getComponent().getClassName());
		Robolectric.buildService(CountAction.class, count).create();
		waitFor(() -> server.statistics().size() == 1 && "10.0".equals(PrefsStore.getStringPref(context, "BASICBALANCE")));
		assertEquals(uid, server.statistics().get(0).kcid());
		assertEquals(1011, server.statistics().get(0).id());
		waitFor(() -> AppConfig.timedEvents.length() == 0);
	}

	@Test
	public void balanceRefreshWithoutBalanceFieldsStillSavesTheRest() throws Exception {
		saveAccount("13800138000", "secret1", 1000);
		com.sun.net.httpserver.HttpServer reply = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
		reply.createContext("/", ex -> {
			byte[] body = "{\"result\":\"0\",\"balance\":\"0.00\",\"calltime\":\"7\"}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		reply.start();
		PrefsStore.putStringPref(context, "DfineUri_prefix", "http://" + reply.getAddress().getAddress().getHostAddress()
				+ ":" + reply.getAddress().getPort());
		Robolectric.buildService(CountAction.class).create();
		try {
			waitFor(() -> "7".equals(PrefsStore.getStringPref(context, "call_time")));
		} finally {
			reply.stop(0);
		}
		assertEquals("0.00", PrefsStore.getStringPref(context, "total_balance"));
	}

	@Test
	public void rejectedUploadKeepsTheActionsForTheNextExit() {
		saveAccount("13800138000", "secret1", 1000);
		PrefsStore.putStringPref(context, "PREFS_PASSWORD_OF_KC", "wrong");
		AppConfig.timedEvents = new JSONArray();
		AppConfig.sendTimedEvent(1011, 1700000000L);
		CountAction action = Robolectric.buildService(CountAction.class).get();
		action.uploadActionStatistics();
		assertEquals(0, server.statistics().size());
		assertEquals(1, AppConfig.timedEvents.length());
	}

	@Test
	public void contactsBackupGoesToTheServerAndRenewRestoresWhatIsMissing() throws Exception {
		String uid = saveAccount("13800138000", "secret1", 1000);
		FakeContacts phone = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		phone.add("张三", "13800000001", "13800000002");
		phone.add("李四", "13900000003");
		List<Intent> replies = listen("com.kc.logic.backup_conacts");
		start("com.kc.logic.backup_conacts", "type", "mjson", "kcid", uid, "md5psw", HashUtils.md5("secret1"),
				"timestamp", "1", "sign", "s");
		waitFor(() -> replies.size() == 1);
		assertEquals(0, new JSONObject(replies.get(0).getStringExtra("msg")).getInt("result"));
		assertEquals(2, server.contacts(uid).size());
		assertEquals(2, server.contacts(uid).get(0).phones().size());
		assertEquals(2, PrefsStore.getIntPref(context, "ContactServerNum"));
		assertFalse(PrefsStore.getStringPref(context, "ContactBakTime").isEmpty());

		phone.rows.removeIf(row -> row[1].equals("李四"));
		List<Intent> renewed = listen("com.kc.logic.renew_contacts");
		start("com.kc.logic.renew_contacts", "kcid", uid, "pwd", HashUtils.md5("secret1"), "type", "3", "sign", "s");
		waitFor(() -> renewed.size() == 1);
		assertEquals(0, new JSONObject(renewed.get(0).getStringExtra("msg")).getInt("result"));
		assertEquals(1, SyncState.count);
		assertTrue(phone.rows.stream().anyMatch(row -> row[1].equals("李四") && row[2].equals("13900000003")));
	}

	/** The phone's contacts: rows of {contact_id, display_name, number}. */
	public static class FakeContacts extends ContentProvider {
		final List<String[]> rows = new CopyOnWriteArrayList<>();
		final Map<String, String> names = new HashMap<>();

		void add(String name, String... numbers) {
			String id = String.valueOf(names.size() + 1);
			names.put(id, name);
			for (String number : numbers) {
				rows.add(new String[] {id, name, number});
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				if (args == null || args[0].equals(row[2])) {
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						String column = projection[i];
						values[i] = column.equals("contact_id") || column.equals("_id") ? row[0]
								: column.equals("data1") ? row[2] : row[1];
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.getPath().contains("raw_contacts")) {
				String id = String.valueOf(100 + names.size());
				names.put(id, "");
				return Uri.withAppendedPath(uri, id);
			}
			String id = values.getAsString("raw_contact_id");
			if (values.containsKey("data1") && values.getAsString("mimetype").endsWith("phone_v2")) {
				rows.add(new String[] {id, names.get(id), values.getAsString("data1")});
			} else {
				names.put(id, values.getAsString("data1"));
			}
			return uri;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private CoreService start(String action, String... params) {
		Intent intent = new Intent(context, CoreService.class).putExtra("action", action);
		for (int i = 0; i < params.length; i += 2) {
			intent.putExtra(params[i], params[i + 1]);
		}
		return Robolectric.buildService(CoreService.class, intent).create().startCommand(0, 2).get();
	}

	private List<Intent> listen(String action) {
		List<Intent> got = new ArrayList<>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(action));
		return got;
	}

	private ShadowApplication shadowApp() {
		return shadowOf((Application) context);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<Intent> startedServices() {
		List<Intent> started = new ArrayList<>();
		for (Intent i; (i = shadowApp().getNextStartedService()) != null;) {
			started.add(i);
		}
		return started;
	}

	private static List<String> actions(List<Intent> intents) {
		List<String> actions = new ArrayList<>();
		for (Intent i : intents) {
			actions.add(i.getStringExtra("action"));
		}
		return actions;
	}
}
