package com.zalteza.android.sildingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.KcFindPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** First-run register and login: one-key, SMS and manual register, manual login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobsTest extends AppTestSupport {

	@Test
	public void oneKeyRegisterWithSimNumberSavesTheAccountLogsInAndOpensMainTab() {
		shadowOf(telephony()).setLine1Number("+8613800138000");
		KcWelcomeApnRegisterActivity screen = open(KcWelcomeApnRegisterActivity.class, null);
		screen.findViewById(R.id.welcome_apn_register_btn).performClick();
		assertEquals(NetPhoneMainTab.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> PrefsStore.getStringPref(context, "call_time").length() > 0);
		assertTrue(PrefsStore.isAccountSaved(context));
		assertEquals("13800138000", PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER"));
	}

	@Test
	public void oneKeyRegisterWithoutNetworkOffersTheWirelessSettings() {
		KcWelcomeApnRegisterActivity screen = open(KcWelcomeApnRegisterActivity.class, null);
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		screen.findViewById(R.id.welcome_apn_register_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf((Application) context).getNextStartedActivity().getAction());
	}

	@Test
	public void smsAutoRegisterSendsTheSmsAndPollsUntilTheAccountIsSaved() {
		shadowOf(telephony()).setSubscriberId("460001234567890");
		KcWelcomeApnRegisterActivity screen = startSmsRegister();
		String body = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		String uid = server.receiveRegistrationSms("13900139000", body);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("注册成功！您的账号" + uid));
		assertEquals(uid, PrefsStore.getStringPref(context, "PREFS_ID_OF_KC"));
		assertEquals("13900139000", PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(NetPhoneMainTab.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smsAutoRegisterWithNoAccountInTimeOpensManualRegisterWithAToast() {
		shadowOf(telephony()).setSubscriberId("460001234567891");
		KcWelcomeApnRegisterActivity screen = startSmsRegister();
		waitFor(() -> screen.startMillis > 0);
		screen.startMillis -= 36000; // the 36 s wait has passed with no account
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(KcWelcomeNewRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("nocmwap", 1));
		assertEquals(context.getString(R.string.welcome_main_autoregisterfailure_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(!PrefsStore.isAccountSaved(context));
	}

	@Test
	public void manualRegisterSavesTheAccountFromTheProvidersSms() {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		KcWelcomeNewRegisterActivity screen = open(KcWelcomeNewRegisterActivity.class, null);
		type(screen, R.id.welcome_manual_number_etv, "+86 139 0013 9000");
		screen.findViewById(R.id.welcome_manual_register_btn).performClick();
		runService("com.kc.logic.register");
		Uri sms = Uri.parse("content://sms");
		waitFor(() -> !shadowOf(context.getContentResolver()).getContentObservers(sms).isEmpty());
		SmsInbox.body = server.sentSms().get(0).body();
		context.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals(SmsInbox.body, "uid=" + PrefsStore.getStringPref(context, "PREFS_ID_OF_KC")
				+ "&pwd=" + PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC"));
		assertTrue(shadowOf(context.getContentResolver()).getContentObservers(sms).isEmpty());
	}

	@Test
	public void manualRegisterRefusesShortAndNonMobileNumbers() {
		KcWelcomeNewRegisterActivity screen = open(KcWelcomeNewRegisterActivity.class, null);
		type(screen, R.id.welcome_manual_number_etv, "+86 1390013");
		screen.findViewById(R.id.welcome_manual_register_btn).performClick();
		assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.welcome_manual_number_etv, "23900139000");
		screen.findViewById(R.id.welcome_manual_register_btn).performClick();
		assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) context).getNextStartedService());
		assertTrue(CoreService.isMobileNumber("8613900139000"));
	}

	@Test
	public void manualLoginSavesTheAccountBroadcastsAndOpensMainTab() {
		String uid = server.addAccount(null, "13700137000", "pass123", 500);
		KcWelcomeNewLoginActivity screen = open(KcWelcomeNewLoginActivity.class, null);
		login(screen, uid, "pass123");
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(NetPhoneMainTab.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(uid, PrefsStore.getStringPref(context, "PREFS_ID_OF_KC"));
		assertEquals("pass123", PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC"));
		assertEquals("13700137000", PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER"));
		assertTrue(shadowOf((Application) context).getBroadcastIntents().stream()
				.anyMatch(i -> "com.zalteza.android.succeed_register".equals(i.getAction())));
	}

	@Test
	public void manualLoginRefusesEmptyFieldsAndShowsTheServersReasonForAWrongPassword() {
		String uid = server.addAccount(null, "13700137000", "pass123", 500);
		KcWelcomeNewLoginActivity screen = open(KcWelcomeNewLoginActivity.class, null);
		screen.findViewById(R.id.welcome_manual_login_btn).performClick();
		type(screen, R.id.welcome_logon, uid);
		screen.findViewById(R.id.welcome_manual_login_btn).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf((Application) context).getNextStartedService());
		login(screen, uid, "wrong1");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!PrefsStore.isAccountSaved(context));
	}

	@Test
	public void loginLinksOpenFindPasswordAndRegister() {
		Intent prompt = new Intent().putExtra("ungointo_forgetPwd", 6).putExtra("ungointo", true);
		KcWelcomeNewLoginActivity screen = open(KcWelcomeNewLoginActivity.class, prompt);
		screen.findViewById(R.id.goGetPwd).performClick();
		Intent find = shadowOf(screen).getNextStartedActivity();
		assertEquals(KcFindPwdActivity.class.getName(), find.getComponent().getClassName());
		assertEquals(5, find.getIntExtra("ungointo_forgetPwd", 0));
		screen = open(KcWelcomeNewLoginActivity.class, prompt);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.welcome_manual_reg_btn).getVisibility());
		screen.findViewById(R.id.welcome_manual_reg_btn).performClick();
		assertEquals(KcWelcomeNewRegisterActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Test stand-in for the phone's SMS provider: the inbox holds the one message in body. */
	public static class SmsInbox extends ContentProvider {
		static String body;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			if (body != null) cursor.addRow(new Object[] { body });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private KcWelcomeApnRegisterActivity startSmsRegister() {
		KcWelcomeApnRegisterActivity screen = open(KcWelcomeApnRegisterActivity.class, null);
		screen.findViewById(R.id.welcome_apn_register_btn).performClick();
		assertTrue(screen.progressDialog.isShowing());
		waitFor(() -> screen.smsSent);
		return screen;
	}

	private void login(KcWelcomeNewLoginActivity screen, String account, String pwd) {
		type(screen, R.id.welcome_logon, account);
		type(screen, R.id.welcome_logon_pwd, pwd);
		screen.findViewById(R.id.welcome_manual_login_btn).performClick();
		runService("com.kc.logic.login");
	}


	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent == null ? null : intent.setClass(context, type)).setup().get();
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
