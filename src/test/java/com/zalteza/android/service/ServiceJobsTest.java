package com.zalteza.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.PhoneContactsProvider;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.sildingscreen.KcWelcomeNewLoginActivity;
import com.zalteza.android.ui.AlertProgressDialog;
import com.zalteza.android.ui.KcMoreActivity;
import com.zalteza.android.view.KcServiceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Settings and account services: the More tab and settings rows, balance, call display, sign-in, backup, upgrade, offers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends AppTestSupport {

	@Test
	public void rowsOpenWhatTheyNameAndSettingsCloseOnBroadcast() {
		saveAccount("13800138000", "secret1", 1000);
		Activity settings = open(KcSettingActivity.class);
		Object[][] rows = {{R.id.set_check_money_id, KcSearchBalanceActivity.class}, {R.id.set_bind_phone_id, KcRebindActivity.class},
				{R.id.set_call_disp_id, KcCallDisplayActivity.class}, {R.id.set_autoAnswer, AutoAnswerSetting.class},
				{R.id.set_customerservice_id, KcCustomerServiceActivity.class}, {R.id.set_about_id, KcAboutActivity.class},
				{R.id.set_login_id, KcLoginActivity.class}, {R.id.set_find_pwd_id, KcFindPwdActivity.class},
				{R.id.set_check_bill_list_id, KcHtmlActivity.class}, {R.id.set_guanwang_id, KcHtmlActivity.class}};
		for (Object[] row : rows) {
			assertEquals(((Class<?>) row[1]).getName(), click(settings, (Integer) row[0]).getComponent().getClassName());
		}
		Activity more = open(KcMoreActivity.class);
		Object[][] moreRows = {{R.id.more_favourate_id, KcFavourableActivity.class}, {R.id.more_backup_contact_id, KcBakContactActivity.class},
				{R.id.more_makemoeny_id, KcMakeMoneyActivity.class}, {R.id.more_vip_layout, KcHtmlActivity.class},
				{R.id.btn_nav_right, KcSettingActivity.class}};
		for (Object[] row : moreRows) {
			assertEquals(((Class<?>) row[1]).getName(), click(more, (Integer) row[0]).getComponent().getClassName());
		}
		assertTrue(click(more, R.id.more_vip_layout).getStringExtra("url").startsWith("https://"));
		context.sendBroadcast(new Intent("com.sangcall.action.closesettingview"));
		ShadowLooper.idleMainLooper();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void withoutAccountRowsAskToLogIn() {
		Activity settings = open(KcSettingActivity.class);
		Object[][] rows = {{R.id.set_check_money_id, R.string.seach_balance_login_prompt}, {R.id.set_bind_phone_id, R.string.bind_phone_login_prompt},
				{R.id.set_call_disp_id, R.string.call_display_login_prompt}};
		for (Object[] row : rows) {
			assertNull(click(settings, (Integer) row[0]));
			assertEquals(context.getString((Integer) row[1]), message(dialog()));
			dialog().dismiss();
		}
		assertNull(click(open(KcMoreActivity.class), R.id.more_signin_id));
		assertEquals(context.getString(R.string.sign_in_login_prompt), message(dialog()));
		Activity backup = open(KcBakContactActivity.class);
		click(backup, R.id.manual_backup_id);
		assertEquals(context.getString(R.string.bakup_login_prompt), message(dialog()));
		dialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(KcWelcomeNewLoginActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void balanceShowsAccountAndPackagesAndOpensRechargeAndBill() {
		String uid = saveAccount("13800138000", "secret1", 1234);
		server.addPackage(uid, "回拨包月套餐", "2024-01-01", "2024-12-31");
		Activity balance = open(KcSearchBalanceActivity.class);
		await(() -> text(balance, R.id.account).length() > 0);
		assertEquals(uid, text(balance, R.id.account));
		assertEquals("12.34元", text(balance, R.id.balance));
		assertTrue(text(balance, R.id.balanceinfo).startsWith("基本账户余额:12.34元"));
		assertEquals("包月套餐\n开始时间:2024-01-01\n到期时间:2024-12-31", text(balance, R.id.bytc_info01));
		assertEquals("2024-12-31", text(balance, R.id.vip_validity));
		assertEquals("12.34", PrefsStore.getStringPref(context, "total_balance"));
		assertTrue(click(balance, R.id.check_list).getStringExtra("url").contains("mbill.php?act=bill&kc=" + uid));
		Intent recharge = click(balance, R.id.recharge);
		assertEquals(NetPhoneMainTab.class.getName(), recharge.getComponent().getClassName());
		assertEquals(2, recharge.getIntExtra("pushToActivity", 0));
		assertTrue(balance.isFinishing());
	}

	@Test
	public void callDisplayOpensCancelsRenewalAndStops() {
		saveAccount("13800138000", "secret1", 1000);
		Activity display = open(KcCallDisplayActivity.class);
		await(() -> text(display, R.id.call_display_info).equals(context.getString(R.string.about_display_caller_number_turn_on)));
		int[][] steps = {{R.id.call_display_button, R.string.open_calldisplay_confirm_info, '0'},
				{R.id.disableButton, R.string.cancel_calldisplay_confirm_info, '2'}, {R.id.turnOffButton, R.string.stop_calldisplay_confirm_info, '1'}};
		for (int[] step : steps) {
			click(display, step[0]);
			assertEquals(context.getString(step[1]), message(dialog()));
			dialog().findViewById(R.id.positiveButton).performClick();
			String state = String.valueOf((char) step[2]);
			await(() -> state.equals(PrefsStore.getStringPref(context, "CallDispState")));
			if (step[2] == '0') assertEquals(context.getString(R.string.turn_on_success), message(dialog()));
		}
		assertEquals(context.getString(R.string.about_display_caller_number_turn_on), text(display, R.id.call_display_info));
	}

	@Test
	public void autoAnswerToggleIsSaved() {
		Activity setting = open(AutoAnswerSetting.class);
		click(setting, R.id.auto_answer_button);
		assertTrue(PrefsStore.getBooleanPref(context, "ifOpenAutoAnswer", false));
		assertTrue(AppConfig.autoAnswerEnabled);
		assertEquals("关闭自动接听", text(setting, R.id.auto_answer_button));
		AppConfig.autoAnswerEnabled = false;   // the process restarts
		Robolectric.buildService(CoreService.class).create();
		assertTrue(AppConfig.autoAnswerEnabled);
		click(setting, R.id.auto_answer_button);
		assertFalse(PrefsStore.getBooleanPref(context, "ifOpenAutoAnswer", true));
		assertFalse(AppConfig.autoAnswerEnabled);
	}

	@Test
	public void signInOncePerDayFromTheMoreTab() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		// signed on this day of the month a year ago: today is still open
		PrefsStore.putIntPref(context, "checkInDate", KcSigninFirstActivity.today() - 10000);
		Activity more = open(KcMoreActivity.class);
		Activity first = follow(more, R.id.more_signin_id);
		assertEquals(KcSigninFirstActivity.class, first.getClass());
		click(first, R.id.SignInButton_now_first);
		await(() -> dialog() != null);
		assertEquals("签到成功,恭喜您获得1分钟的通话时间!", message(dialog()));
		assertEquals(KcSigninFirstActivity.today(), PrefsStore.getIntPref(context, "checkInDate"));
		assertEquals(1010, server.balanceFen(uid));
		dialog().dismiss();
		click(first, R.id.SignInButton_now_first);
		assertEquals("您今天已经签到成功!", message(dialog()));
		// once signed before, the pre-query opens the second screen; the server refuses a second sign-in today
		Activity second = follow(more, R.id.more_signin_id);
		assertEquals(KcSigninSecondActivity.class, second.getClass());
		click(second, R.id.SignInButton_now_second);
		await(() -> text(second, R.id.SigninNoticeViewSecond).startsWith("今天已经签到过了"));
		assertEquals(1010, server.balanceFen(uid));
	}

	@Test
	public void restoreAndBackupShowCountsAndDates() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		PhoneContactsProvider.install();
		PhoneContactsProvider.add(context, "Alice", "13900000001");
		PhoneContactsProvider.add(context, "Bob", "13900000002");
		Activity backup = open(KcBakContactActivity.class);
		click(backup, R.id.renew_backup_id);
		dialog().findViewById(R.id.positiveButton).performClick();
		await(() -> "恢复成功".equals(title(dialog())));
		assertEquals("2人", text(backup, R.id.backup_phone_num));
		assertTrue(text(backup, R.id.rew_backup_phone_time).endsWith("日 "));
		dialog().dismiss();
		click(backup, R.id.manual_backup_id);
		dialog().findViewById(R.id.positiveButton).performClick();
		await(() -> "备份成功".equals(title(dialog())));
		assertEquals(2, server.contacts(uid).size());
		assertEquals("2人", text(backup, R.id.backup_phone_servernum));
		assertEquals(text(backup, R.id.rew_backup_phone_time), text(backup, R.id.backup_phone_time));
		assertEquals("0", text(open(KcMoreActivity.class), R.id.backup_prompt_id));
	}

	@Test
	public void progressDialogTakesProgressSetBeforeItShowsInEitherStyle() {
		Activity screen = open(KcBakContactActivity.class);
		AlertProgressDialog bar = new AlertProgressDialog(screen, android.R.style.Theme_Panel);
		bar.setStyle(ProgressDialog.STYLE_HORIZONTAL);
		bar.setMax(100);
		bar.setProgress(40);
		bar.show();
		assertEquals(40, ((ProgressBar) ReflectionHelpers.getField(bar, "progressBar")).getProgress());
		AlertProgressDialog spinner = new AlertProgressDialog(screen);
		spinner.show();
		spinner.setProgress(5); // the default style has no bar to move
		assertTrue(spinner.isShowing());
	}

	@Test
	public void upgradeFromTheMainTabPromptAndTheSettingsRow() {
		saveAccount("13800138000", "secret1", 1000);
		server.setUpdate("新版本修复了若干问题", server.uriPrefix() + "/download/kc-new.apk");
		File apk = new File(Environment.getExternalStorageDirectory(), "sql/download/kc-new.apk");
		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		await(() -> dialog() != null);
		assertEquals(context.getString(R.string.check_upgrade_info) + "新版本修复了若干问题", message(dialog()));
		dialog().findViewById(R.id.negativeButton).performClick();
		Activity settings = open(KcSettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.set_upgrade_id).getVisibility());
		Activity upgrade = follow(settings, R.id.set_upgrade_id);
		click(upgrade, R.id.check_upgrade);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		dialog().findViewById(R.id.positiveButton).performClick();
		await(apk::exists);
		await(() -> apk.length() == "update package kc-new.apk".length());
	}

	@Test
	public void offersAndInfoScreens() {
		saveAccount("13800138000", "secret1", 1000);
		Activity offers = open(KcFavourableActivity.class);
		await(() -> text(offers, R.id.favourableInfoView).startsWith("充30元"));
		assertEquals(2, click(offers, R.id.back1).getIntExtra("pushToActivity", 0));
		assertEquals(KcFavourableActivity.class.getName(), click(open(KcCostInfoActivity.class), R.id.tiaozhuan).getComponent().getClassName());
		assertEquals(NetPhoneMainTab.class.getName(), click(open(KcRechargeInfoActivity.class), R.id.tiaozhuan).getComponent().getClassName());
		assertEquals("版本号：V " + AppConfig.clientVersion, text(open(KcAboutActivity.class), R.id.version_info_textview));
		Intent dial = click(open(KcCustomerServiceActivity.class), R.id.customerbutton);
		assertEquals("tel:" + context.getString(R.string.ap_kf_mobile), dial.getDataString());
		assertTrue(text(Robolectric.buildActivity(KcServiceInfoActivity.class).setup().get(), R.id.servce_info).contains(server.uriPrefix()));
		Activity settings = open(KcSettingActivity.class);
		for (int row : new int[]{R.id.set_help_id, R.id.set_cost_info_id, R.id.set_recharge_info_id}) {
			Activity page = Robolectric.buildActivity(KcHtmlActivity.class, click(settings, row)).setup().get();
			String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
			assertTrue(url, url.startsWith("file:///android_asset/"));
			assertAsset(url.substring(22));
		}
	}

	@Test
	public void offersOpenedWithoutNetworkShowNoLoadingDialog() {
		ActivityController<KcFavourableActivity> offers = Robolectric.buildActivity(KcFavourableActivity.class);
		shadowOf((ConnectivityManager) offers.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		offers.setup();
		assertNull(offers.get().progressDialog);
	}

	private void assertAsset(String name) {
		try {
			context.getAssets().open(name).close();
		} catch (Exception e) {
			throw new AssertionError(name, e);
		}
	}

	private <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Clicks a view and returns the activity it started (null if none). */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the activity that a click started, at once or after a server reply. */
	private Activity follow(Activity from, int id) {
		Intent[] next = {click(from, id)};
		await(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String title(Dialog dialog) {
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}
}
