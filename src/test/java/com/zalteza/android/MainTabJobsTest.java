package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.contacts.KcContactsCollectionActivity;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.recharge.RechargeMain;
import com.zalteza.android.ui.KcMoreActivity;
import com.zalteza.android.view.KcDialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;

/** Issue 5: the main tab, its call bar, the start-up system messages and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabJobsTest extends AppTestSupport {
	private String uid;

	@Before
	public void loggedIn() {
		PhoneContactsProvider.install();
		uid = saveAccount("13800138000", "secret1", 1000);
	}

	private NetPhoneMainTab open(int tab) {
		Intent intent = new Intent(context, NetPhoneMainTab.class).putExtra("pushToActivity", tab);
		return Robolectric.buildActivity(NetPhoneMainTab.class, intent).setup().get();
	}

	@Test
	public void opensOnEachTab() {
		Class<?>[] screens = {KcDialActivity.class, KcContactsCollectionActivity.class, RechargeMain.class, KcMoreActivity.class};
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i], open(i).getCurrentActivity().getClass());
		}
	}

	@Test
	public void digitsShowTheCallBarAndTheDialTabTogglesThePad() {
		NetPhoneMainTab main = open(0);
		KcDialActivity dial = (KcDialActivity) main.getCurrentActivity();
		dial.findViewById(R.id.DigitOneButton).performClick();
		dial.findViewById(R.id.DigitThreeButton).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_call_layout).getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(main.findViewById(android.R.id.tabs).getHeight(), main.findViewById(R.id.tab_call_layout).getHeight());
		assertTrue(main.findViewById(android.R.id.tabcontent).getHeight() > main.findViewById(R.id.tab_call_layout).getHeight());
		assertEquals(View.INVISIBLE, ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).getVisibility());
		main.findViewById(R.id.tab_add_contact_laout).performClick();
		Intent add = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("13", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		View pad = dial.findViewById(R.id.dialpad);
		ListView log = dial.findViewById(R.id.calllog_list);
		shadowOf(log).getOnScrollListener().onScrollStateChanged(log, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(View.GONE, pad.getVisibility());
		NetPhoneMainTab.dialTabView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, pad.getVisibility());
		NetPhoneMainTab.dialTabView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, pad.getVisibility());
	}

	@Test
	public void systemMessagesShowNoticeUpgradeAndPaidOrders() throws Exception {
		server.addNotice("n1", "新版资费今日生效", "");
		server.setUpdate("修复问题", "http://127.0.0.1/kc.apk");
		String order;
		try (Scanner in = new Scanner(new URL(server.uriPrefix() + "/mobile/charge?kcid=" + uid + "&pwd="
				+ HashUtils.md5("secret1") + "&paytype=29&money=50&cardno=1234&cardpwd=5678").openStream(), "UTF-8")) {
			order = new org.json.JSONObject(in.useDelimiter("\\A").next()).getString("orderid");
		}
		server.payOrder(order);
		PrefsStore.putStringPref(context, "ORDERID", order);
		PrefsStore.putStringPref(context, "ORDERCARD", "1234");
		PrefsStore.putStringPref(context, "ORDERPWD", "5678");
		open(0);
		runService("com.kc.logic.sysmsg");
		waitFor(() -> "".equals(PrefsStore.getStringPref(context, "ORDERID")));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		StringBuilder texts = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			texts.append(((TextView) d.findViewById(R.id.message)).getText()).append('|');
		}
		assertTrue(texts.toString(), texts.indexOf("新版资费今日生效") >= 0 && texts.indexOf("修复问题") >= 0
				&& texts.indexOf("卡号为:1234充值密码:5678") >= 0);
		assertEquals("400-000-0000", PrefsStore.getStringPref(context, "service_phone"));
		try (Cursor menu = context.getContentResolver().query(
				Uri.parse("content://" + AppConfig.providerAuthority + "/rechargemenu"), null, null, null, null)) {
			assertEquals(3, menu.getCount());
		}
	}

	@Test
	public void unreadNoticesShowOnceWithoutPayMenuAndWhenTheLastIsRead() {
		NetPhoneMainTab main = open(0);
		String[] replies = {"[{\"id\":\"n1\",\"content\":\"甲\"},{\"id\":\"n2\",\"content\":\"乙\"}]",
				"[{\"id\":\"n3\",\"content\":\"丙\"},{\"id\":\"n1\",\"content\":\"甲\"},{\"id\":\"n2\",\"content\":\"乙\"}]"};
		String[] shown = {"甲\n乙", "丙"};
		for (int i = 0; i < replies.length; i++) {
			main.requestSysMsg();
			context.sendBroadcast(new Intent("com.kc.logic.sysmsg").putExtra("msg", "{\"result\":\"0\",\"syslist\":" + replies[i] + "}"));
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			assertEquals(shown[i], dialog() == null ? null : message(dialog()));
			dialog().findViewById(R.id.positiveButton).performClick();
		}
	}

	@Test
	public void backAsksAndExitRestartsTheCountService() {
		KcDialActivity dial = (KcDialActivity) open(0).getCurrentActivity();
		dial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent stopped = null;
		for (Intent i; (i = shadowOf((Application) context).getNextStoppedService()) != null;) {
			stopped = i;
		}
		Intent started = null;
		for (Intent i; (i = shadowOf((Application) context).getNextStartedService()) != null;) {
			started = i;
		}
		assertEquals(CountAction.class.getName(), stopped.getComponent().getClassName());
		assertEquals(CountAction.class.getName(), started.getComponent().getClassName());
		assertTrue(dial.isFinishing());
	}
}
