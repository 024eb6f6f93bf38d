package com.zalteza.android.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.PhoneContactsProvider;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.phone.KcCallScreenActivity;
import com.zalteza.android.recommend.KcMakeMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Issue 6: the contacts tab, its list, search, A-Z bar, details and calls. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest extends AppTestSupport {
	private KcContactsCollectionActivity tab;
	private KcContactsListActivity list;
	private ActivityController<KcContactsCollectionActivity> shown;

	@Before
	public void emptyPhone() {
		PhoneContactsProvider.install();
		CoreService.contactList.clear();
		AppConfig.filteredContacts.clear();
	}

	/** Opens the contacts tab and loads the phone's contacts as CoreService does. */
	private void openTab(int expected) {
		tab = (shown = Robolectric.buildActivity(KcContactsCollectionActivity.class).setup()).get();
		list = (KcContactsListActivity) tab.getLocalActivityManager().getActivity("Module1");
		CoreService.loadContacts(context, 0);
		waitFor(() -> CoreService.contactList.size() == expected && list.contactAdapter.getCount() == expected);
	}

	private void click(int id) {
		list.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void phoneContactsAreListedWithTheirLetters() {
		PhoneContactsProvider.add(context, "Bob", "13800000002", "13900000002");
		PhoneContactsProvider.add(context, "alice", "13800000001");
		PhoneContactsProvider.add(context, "张三", "13912345678");
		openTab(3);
		String[] letters = {"A", "B", "Z"};
		for (int i = 0; i < 3; i++) {
			View row = list.contactAdapter.getView(i, null, list.getListView());
			assertEquals(letters[i], ((TextView) row.findViewById(R.id.SigninNoticeView)).getText().toString());
		}
		assertEquals(2, ((ContactInfo) CoreService.contactList.get(1)).phoneNumbers.size());
		assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
		assertTrue(shadowOf(tab.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.zalteza.android.currentloadcontentlistaction".equals(i.getAction())));
	}

	@Test
	public void emptyPhoneShowsTheEmptyState() {
		tab = Robolectric.buildActivity(KcContactsCollectionActivity.class).setup().get();
		list = (KcContactsListActivity) tab.getLocalActivityManager().getActivity("Module1");
		TextView empty = list.findViewById(R.id.empty);
		CoreService.loadContacts(context, 0);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("通讯录为空.", empty.getText().toString());
	}

	@Test
	public void tabButtonsSwitchTheLists() {
		openTab(0);
		View all = tab.findViewById(R.id.contacts_body_framlayout);
		View often = tab.findViewById(R.id.often_contacts_body_framlayout);
		tab.findViewById(R.id.contacts_coll_latesttab).performClick();
		assertEquals(View.GONE, all.getVisibility());
		assertEquals(View.VISIBLE, often.getVisibility());
		tab.findViewById(R.id.contacts_coll_alltab).performClick();
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, often.getVisibility());
	}

	@Test
	public void t9SearchFindsAContactWhoseDetailsPlaceTheCall() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		PrefsStore.putBooleanPref(context, "FirstCallState", false);
		PhoneContactsProvider.add(context, "Bob", "13800000002");
		PhoneContactsProvider.add(context, "张三", "13912345678");
		openTab(2);
		click(R.id.DigitNineButton);
		click(R.id.DigitSevenButton);
		waitFor(() -> list.contactAdapter.getCount() == 1);
		assertEquals("张三", ((ContactInfo) AppConfig.filteredContacts.get(0)).name);
		ListView listView = list.getListView();
		listView.performItemClick(null, 0, 0); // the search header row opens nothing
		listView.performItemClick(null, 1, 1);
		Intent details = shadowOf(tab.getApplication()).getNextStartedActivity();
		assertEquals("13912345678", details.getStringExtra("NUM"));

		KcContactDetailsActivity detailsScreen = Robolectric.buildActivity(KcContactDetailsActivity.class, details).setup().get();
		assertEquals("张三", ((TextView) detailsScreen.findViewById(R.id.contact_details_nametv)).getText().toString());
		ListView numbers = detailsScreen.findViewById(R.id.contact_details_lstView);
		numbers.performItemClick(null, 0, 0);
		Intent call = shadowOf(tab.getApplication()).getNextStartedActivity();
		assertEquals(KcCallScreenActivity.class.getName(), call.getComponent().getClassName());
		Robolectric.buildActivity(KcCallScreenActivity.class, call).setup();
		Intent request = shadowOf(tab.getApplication()).getNextStartedService();
		Robolectric.buildService(CoreService.class, request).create().startCommand(0, 2);
		waitFor(() -> server.calls().stream().anyMatch(c -> c.kcid().equals(uid) && c.calledNumber().equals("13912345678")));

		// a long press on delete clears the search and shows everyone again
		list.findViewById(R.id.DigitDeleteButton).performLongClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.contactAdapter.getCount());
	}

	@Test
	public void letterBarJumpsToTheLetterAndHotlineDials() {
		for (char c = 'A'; c <= 'Z'; c++) {
			PhoneContactsProvider.add(context, c + "name", "1380000" + (1000 + c));
		}
		openTab(26);
		ViewGroup bar = list.findViewById(R.id.kc_a_z);
		View m = bar.getChildAt(13);
		assertEquals("M", m.getTag());
		list.findViewById(R.id.aazz).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				m.getLeft() + 2, m.getTop() + 2, 0));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lets the list lay out again
		assertEquals(R.drawable.ic_hit_point, shadowOf(m.getBackground()).getCreatedFromResId());
		assertEquals(13, list.getListView().getFirstVisiblePosition()); // contact 12 under the header row

		click(R.id.customerbutton);
		Intent dial = shadowOf(tab.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075500000000", dial.getDataString());
	}

	@Test
	public void closingTheListReleasesItEvenBeforeItsLetterBarIsSetUp() {
		PhoneContactsProvider.add(context, "Bob", "13800000002");
		ActivityController<KcContactsCollectionActivity> closed = Robolectric.buildActivity(KcContactsCollectionActivity.class).create();
		closed.destroy(); // before the list's letter bar is set up
		openTab(1);
		shown.destroy();
		assertTrue(shadowOf(tab.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() == ReflectionHelpers.getField(list, "refreshReceiver")));
	}

	@Test
	public void detailsShowLocationsMakeAShortcutAndRecommend() {
		server.addLocation("0755", "深圳");
		server.addLocation("1380000", "北京");
		PhoneContactsProvider.add(context, "Bob", "075512345678", "13800000002");
		openTab(1);
		waitFor(() -> CoreService.contactList.get(0).localNames.contains("深圳"));
		list.getListView().performItemClick(null, 1, 1);
		Intent details = shadowOf(tab.getApplication()).getNextStartedActivity();
		KcContactDetailsActivity screen = Robolectric.buildActivity(KcContactDetailsActivity.class, details).setup().get();
		ListView numbers = screen.findViewById(R.id.contact_details_lstView);
		View second = numbers.getAdapter().getView(1, null, numbers);
		assertEquals("075512345678", ((TextView) second.findViewById(R.id.contact_details_number)).getText().toString());
		assertEquals("深圳", ((TextView) second.findViewById(R.id.prog_list_local)).getText().toString());
		screen.findViewById(R.id.contact_details_creat_shortcut).performClick();
		Intent shortcut = shadowOf(tab.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(details.getStringArrayListExtra("NUMS").get(0), target.getStringExtra("called_num"));
		screen.findViewById(R.id.contact_details_recommand_imgv).performClick();
		Intent recommend = shadowOf(tab.getApplication()).getNextStartedActivity();
		assertEquals(KcMakeMoneyActivity.class.getName(), recommend.getComponent().getClassName());
		assertEquals("13800000002", recommend.getStringExtra("recNumber"));
	}

	@Test
	public void menuRecommendsAndBackAsksBeforeExiting() {
		openTab(0);
		shadowOf(tab).clickMenuItem(2);
		assertEquals(KcMakeMoneyActivity.class.getName(),
				shadowOf(tab.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// the menu and volume keys are left to the tab's window
		assertFalse(list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back); // first hides the keypad
		assertEquals(View.GONE, list.findViewById(R.id.input_keyboard).getVisibility());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(list.isFinishing());

		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(tab.isFinishing());
	}
}
