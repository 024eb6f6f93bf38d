package com.zalteza.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.PhoneContactsProvider;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.contacts.KcContactsCollectionActivity;
import com.zalteza.android.phone.KcCallScreenActivity;
import com.zalteza.android.sildingscreen.KcWelcomeNewLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: dial pad, placing a callback call, call log and its details, often contacts. */
@RunWith(RobolectricTestRunner.class)
public class DialJobsTest extends AppTestSupport {
	private static final int[] DIGITS = {R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton,
			R.id.DigitThreeButton, R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton,
			R.id.DigitSevenButton, R.id.DigitEightButton, R.id.DigitNineButton};
	private NetPhoneMainTab main;
	private KcDialActivity dial;

	@Before
	public void loggedIn() {
		PhoneContactsProvider.install();
		CoreService.contactList.clear();
		CoreService.callLogs.clear();
		CoreService.sortedCallLogs.clear();
		AppConfig.dialSearchResults.clear();
		saveAccount("13800138000", "secret1", 1000);
		PrefsStore.putBooleanPref(context, "FirstCallState", false);
	}

	private void openDialTab() {
		main = Robolectric.buildActivity(NetPhoneMainTab.class).setup().get();
		dial = (KcDialActivity) main.getLocalActivityManager().getActivity("dial");
		runService("com.kc.logic.loadcalllog");
	}


	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			dial.findViewById(c == '*' ? R.id.DigitFlagButton : DIGITS[c - '0']).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Presses the call bar's call button and follows the call screen to the server's answer. */
	private KcCallScreenActivity callAndAnswer(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(KcCallScreenActivity.class.getName(), intent.getComponent().getClassName());
		KcCallScreenActivity screen = Robolectric.buildActivity(KcCallScreenActivity.class, intent).setup().get();
		runService("com.kc.logic.call");
		TextView text = screen.findViewById(R.id.calling_text);
		waitFor(() -> text.getText().toString().contains("13800138000"));
		return screen;
	}

	private int callLogRows() {
		ListView list = dial.findViewById(R.id.calllog_list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void typedDigitsFilterContactsAndCallLogAndShowTheCallBar() {
		PhoneContactsProvider.add(context, "张三", "13912345678");
		openDialTab();
		waitFor(() -> CoreService.contactList.size() == 1);
		type("94");
		waitFor(() -> AppConfig.dialSearchResults.size() == 1);
		assertEquals("张三", ((ContactInfo) dial.dialAdapter.getItem(0)).name);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.tab_call_layout).getVisibility());
		type("*");
		waitFor(() -> AppConfig.dialSearchResults.isEmpty());
	}

	@Test
	public void typedNumberIsCalledLoggedWithItsLocationAndCleared() {
		server.addLocation("1391234", "北京");
		CoreService.downloadPhoneNumberData(server.uriPrefix() + "/PhoneNumberQuery.dat", true, context);
		openDialTab();
		type("13912345678");
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		KcCallScreenActivity screen = callAndAnswer(dial);
		assertEquals("13912345678", server.calls().get(0).calledNumber());
		waitFor(() -> "北京".equals(((TextView) screen.findViewById(R.id.calling_local)).getText().toString()));
		waitFor(() -> callLogRows() == 1);
		assertEquals("", dial.phoneNumberEdit.getText().toString());
		ListView list = dial.findViewById(R.id.calllog_list);
		TextView local = list.getAdapter().getView(0, null, list).findViewById(R.id.prog_list_content_local);
		assertEquals("北京", local.getText().toString());
		ShadowTelephonyManager phone = shadowOf(context.getSystemService(TelephonyManager.class));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "075500000000");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "075500000000");
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		dial.onOptionsItemSelected(new RoboMenuItem(2));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> callLogRows() == 0);
		CoreService.callLogs.clear();
		CoreService.loadCallLogFromDb(context, Uri.parse("content://" + AppConfig.providerAuthority + "/phonecallhistory"));
		assertTrue(CoreService.callLogs.isEmpty());
	}

	@Test
	public void oftenContactIsCalled() {
		CallLogItem item = new CallLogItem();
		item.callName = "张三";
		item.callNumber = "13912345678";
		item.callTimestamp = System.currentTimeMillis();
		item.callType = "2";
		CoreService.addCallLog(context, item);
		KcContactsCollectionActivity tab = Robolectric.buildActivity(KcContactsCollectionActivity.class).setup().get();
		tab.findViewById(R.id.contacts_coll_latesttab).performClick();
		Activity often = tab.getLocalActivityManager().getActivity("Module3");
		ListView list = often.findViewById(R.id.callslog_lstView);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.callslog_contactnametv)).getText().toString());
		row.findViewById(R.id.callslog_call).performClick();
		KcCallScreenActivity screen = callAndAnswer(tab);
		assertEquals("13912345678", server.calls().get(0).calledNumber());
		// back before the hang-up closes the screen and stops its phone state listener
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(context.getSystemService(TelephonyManager.class)).getEventFlags());
	}

	@Test
	public void callLogEntryIsCalledAndItsDetailsOpen() {
		openDialTab();
		type("13912345678");
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		callAndAnswer(dial).finish();
		waitFor(() -> callLogRows() == 1);
		ListView list = dial.findViewById(R.id.calllog_list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.prog_list_button).performClick();
		callAndAnswer(dial);
		assertEquals(2, server.calls().size());
		waitFor(() -> ((CallLogGroup) CoreService.sortedCallLogs.get(0)).getItems().size() == 2);
		row.findViewById(R.id.prog_more_info).performClick();
		Intent details = shadowOf(dial).getNextStartedActivity();
		KcCallLogDetailsActivity page = Robolectric.buildActivity(KcCallLogDetailsActivity.class, details).setup().get();
		ListView history = page.findViewById(R.id.calllog_details_lstView);
		assertEquals(2, history.getAdapter().getCount());
		ListView number = page.findViewById(R.id.contact_details_lstView);
		number.performItemClick(null, 0, 0);
		callAndAnswer(page);
	}

	@Test
	public void callRefusedByTheServerShowsItsReason() {
		saveAccount("13700000000", "secret2", 0);
		openDialTab();
		type("13912345678");
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		KcCallScreenActivity screen = Robolectric.buildActivity(KcCallScreenActivity.class,
				shadowOf(dial).getNextStartedActivity()).setup().get();
		runService("com.kc.logic.call");
		TextView text = screen.findViewById(R.id.calling_text);
		waitFor(() -> text.getText().toString().contains("余额不足"));
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
		assertTrue(server.calls().isEmpty());
	}

	@Test
	public void badNumbersAreRefused() {
		openDialTab();
		for (String bad : new String[]{"12", "139*1234567", "12345"}) {
			type(bad);
			main.findViewById(R.id.tab_call_image_button).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(context.getString(R.string.invalide_phone), ShadowToast.getTextOfLatestToast());
			dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		}
		dial.phoneNumberEdit.setText("1+3912345678");
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(dial).getNextStartedActivity());
		assertTrue(server.calls().isEmpty());
	}

	@Test
	public void notLoggedInAsksToLogIn() {
		PrefsStore.putStringPref(context, "PREFS_ID_OF_KC", "");
		openDialTab();
		type("13912345678");
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(KcWelcomeNewLoginActivity.class.getName(),
				shadowOf(dial).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkOffersSettingsOrThePhone() {
		openDialTab();
		shadowOf(context.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		type("13912345678");
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(dial).getNextStartedActivity().getAction());
		main.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(dial).getNextStartedActivity().getAction());
	}
}
