package com.zalteza.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account screens of the settings: login, register, find password, change password, rebind phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

	@Test
	public void loginAfterADetourToFindPasswordSavesTheAccountAndCloses() {
		String uid = server.addAccount(null, "13700137000", "pass123", 500);
		ActivityController<KcLoginActivity> login = Robolectric.buildActivity(KcLoginActivity.class).setup();
		KcLoginActivity screen = login.get();
		screen.findViewById(R.id.login_tips).performClick();
		login.pause().stop();
		Robolectric.buildActivity(KcFindPwdActivity.class, shadowOf(screen).getNextStartedActivity()).setup().pause().stop().destroy();
		login.restart().resume();
		type(screen, R.id.e_acount, uid);
		type(screen, R.id.e_pwd, "pass123");
		click(screen, R.id.e_login, "com.kc.logic.login");
		waitFor(screen::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(uid, PrefsStore.getStringPref(context, "PREFS_ID_OF_KC"));
		assertEquals("13700137000", PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER"));
	}

	@Test
	public void registerFromTheLoginScreenSubmitsTheNewAccount() {
		saveAccount("13800138000", "secret1", 1000);
		KcLoginActivity login = open(KcLoginActivity.class);
		login.findViewById(R.id.e_register).performClick();
		assertEquals(KcRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		KcRegisterActivity screen = open(KcRegisterActivity.class);
		type(screen, R.id.e_acount, "136 0013 6000");
		click(screen, R.id.e_login, "com.kc.logic.register");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals(context.getString(R.string.register_successsumbitmsg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertEquals("13600136000", server.sentSms().get(0).toPhone());
	}

	@Test
	public void findPasswordSendsThePasswordToTheBoundPhone() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		KcFindPwdActivity screen = open(KcFindPwdActivity.class);
		click(screen, R.id.e_login, "com.kc.logic.findpassword");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("13800138000"));
		assertEquals("uid=" + uid + "&pwd=secret1", server.sentSms().get(0).body());
	}

	@Test
	public void changePasswordChangesItAtTheServerAndInPrefs() throws Exception {
		String uid = saveAccount("13800138000", "secret1", 1000);
		KcUpdatePwdActivity screen = open(KcUpdatePwdActivity.class);
		typePasswords(screen, "secret1", "newpass1", "newpass1");
		click(screen, R.id.e_login, "com.kc.logic.updatepwd");
		waitFor(() -> "newpass1".equals(PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC")));
		assertEquals("0", CoreService.loginAccount(uid, "newpass1", false, context).getString("result"));
	}

	@Test
	public void passwordScreensRefuseBadInputBeforeAnyRequest() {
		saveAccount("13800138000", "secret1", 1000);
		KcUpdatePwdActivity update = open(KcUpdatePwdActivity.class);
		typePasswords(update, "secret9", "newpass1", "newpass1");
		update.findViewById(R.id.e_login).performClick();
		assertEquals("原有密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		typePasswords(update, "secret1", "newpass1", "newpass2");
		update.findViewById(R.id.e_login).performClick();
		assertEquals("两次输入的密码不一致，请重新输入! ", ShadowToast.getTextOfLatestToast());
		KcLoginActivity login = open(KcLoginActivity.class);
		type(login, R.id.e_acount, "13800138000");
		login.findViewById(R.id.e_login).performClick();
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) context).getNextStartedService());
	}

	@Test
	public void rebindSendsACodeAndBindsTheNewPhone() {
		saveAccount("13800138000", "secret1", 1000);
		open(NetPhoneMainTab.class); // settings are opened from the main tab
		KcRebindActivity screen = open(KcRebindActivity.class);
		type(screen, R.id.e_acount, "13500135000");
		type(screen, R.id.e_pwd, "secret1");
		click(screen, R.id.e_login, "com.kc.logic.change_phone");
		waitFor(() -> screen.findViewById(R.id.validate_code_layout).getVisibility() == View.VISIBLE);
		type(screen, R.id.validate_code_edit, server.sentSms().get(0).body().substring("code=".length()));
		click(screen, R.id.e_login, "com.kc.logic.bind_new_phone");
		waitFor(() -> "13500135000".equals(PrefsStore.getStringPref(context, "PREFS_PHONE_NUMBER")));
		waitFor(screen::isFinishing);
	}

	private void typePasswords(Activity screen, String old, String neu, String again) {
		type(screen, R.id.e_pwd, old);
		type(screen, R.id.new_pwd, neu);
		type(screen, R.id.new_pwd2, again);
	}

	/** Clicks the button and runs the CoreService request it started, as the system would. */
	private void click(Activity screen, int id, String action) {
		screen.findViewById(id).performClick();
		runService(action);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}
}
