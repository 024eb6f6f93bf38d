package com.zalteza.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.PhoneContactsProvider;
import com.zalteza.android.base.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 8: invite friends by SMS and report it for the bounty. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest extends AppTestSupport {

	@Before
	public void embedding() {
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private RecommendMain sendScreen(String phones, String names) {
		Intent intent = new Intent(context, RecommendMain.class).putExtra("phoneList", phones).putExtra("nameList", names);
		return Robolectric.buildActivity(RecommendMain.class, intent).setup().get();
	}

	private static String latestDialogMessage() {
		Dialog dialog = dialog();
		return dialog == null ? null : message(dialog);
	}

	@Test
	public void makeMoneyGoesToPickerOrStraightToSending() {
		KcMakeMoneyActivity screen = Robolectric.buildActivity(KcMakeMoneyActivity.class).setup().get();
		screen.findViewById(R.id.SignInButton).performClick();
		assertEquals(KcContactsSelectMainActivity.class.getName(), next().getComponent().getClassName());

		Intent withNumber = new Intent(context, KcMakeMoneyActivity.class).putExtra("recNumber", "13800000002");
		screen = Robolectric.buildActivity(KcMakeMoneyActivity.class, withNumber).setup().get();
		screen.findViewById(R.id.SignInButton).performClick();
		Intent send = next();
		assertEquals(RecommendMain.class.getName(), send.getComponent().getClassName());
		assertEquals("13800000002", send.getStringExtra("phoneList"));
	}

	@Test
	public void pickerSelectsContactsAndConfirms() {
		PhoneContactsProvider.install();
		CoreService.contactList.clear();
		CoreService.allContactPhones.clear();
		CoreService.allContactNames.clear();
		PhoneContactsProvider.add(context, "Alice", "13800000001");
		PhoneContactsProvider.add(context, "Bob", "13800000002");
		PhoneContactsProvider.add(context, "Carl", "13800000003");
		CoreService.loadContacts(context, 0);
		waitFor(() -> CoreService.allContactPhones.size() == 3);
		KcContactsSelectMainActivity main = Robolectric.buildActivity(KcContactsSelectMainActivity.class).setup().get();
		KcContactsSelectActivity picker = (KcContactsSelectActivity) main.getLocalActivityManager().getActivity("Module1");
		ListView list = picker.getListView();

		picker.findViewById(R.id.confirmButton).performClick();
		assertEquals("您未选择推荐好友!", ShadowToast.getTextOfLatestToast());

		picker.findViewById(R.id.selectAllButton).performClick();
		assertEquals(3, picker.selectedPhones.size());
		picker.findViewById(R.id.selectAllButton).performClick();
		assertEquals(0, picker.selectedPhones.size());

		for (int i : new int[] {0, 1, 2, 2}) { // Carl picked, then unpicked
			picker.contactAdapter.getView(i, null, list).performClick();
			ShadowLooper.idleMainLooper();
		}
		picker.findViewById(R.id.DigitHideButton).performClick();
		assertEquals(View.GONE, picker.findViewById(R.id.input_keyboard).getVisibility());

		picker.findViewById(R.id.confirmButton).performClick();
		Intent send = next();
		assertEquals("[13800000001, 13800000002]", send.getStringExtra("phoneList"));
		assertEquals("[Alice, Bob]", send.getStringExtra("nameList"));
	}

	@Test
	public void invitationSmsGoesToEveryoneAndTheBountyIsReported() {
		String uid = saveAccount("13800138000", "secret1", 1000);
		RecommendMain screen = sendScreen("[13800000001, 13800000002]", "[Alice, Bob]");
		assertEquals(View.GONE, screen.findViewById(R.id.pointText).getVisibility());
		screen.findViewById(R.id.sendButton).performClick();
		waitFor(() -> "发送成功,系统稍后把话费赠送到您的账上！".equals(latestDialogMessage()));

		assertEquals(List.of("13800000001", "13800000002"), server.bountyReports().get(0).numbers());
		assertEquals(uid, server.bountyReports().get(0).kcid());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("13800000002", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentTextMessageParams().getText().endsWith(uid));
		PendingIntent first = PendingIntent.getBroadcast(context, 0, new Intent("HC_SMS_SENT"), PendingIntent.FLAG_NO_CREATE);
		assertEquals("13800000001", shadowOf(first).getSavedIntent().getStringExtra("phone"));
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void unknownAccountOrNoNetworkShowItsMessage() {
		RecommendMain screen = sendScreen("[13800000001]", "[Alice]");
		screen.findViewById(R.id.sendButton).performClick();
		waitFor(() -> "账号不存在".equals(latestDialogMessage())); // the server's reason
		assertFalse(screen.progressDialog.isShowing());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		screen = sendScreen("[13800000001]", "[Alice]");
		screen.findViewById(R.id.sendButton).performClick();
		assertTrue(ShadowToast.shownToastCount() > 0);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void moreThanTenRecipientsAskFirst() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the manager outlives a test
		StringBuilder phones = new StringBuilder("13800000010");
		StringBuilder names = new StringBuilder("n0");
		for (int i = 1; i < 11; i++) {
			phones.append(", ").append(13800000010L + i);
			names.append(", n").append(i);
		}
		RecommendMain screen = sendScreen("[" + phones + "]", "[" + names + "]");
		TextView point = screen.findViewById(R.id.pointText);
		assertEquals(View.VISIBLE, point.getVisibility());
		assertTrue(point.getText().toString().contains("11"));
		screen.findViewById(R.id.sendButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // back to the picker
		assertEquals(KcContactsSelectMainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		sendScreen("[" + phones + "]", "[" + names + "]").findViewById(R.id.sendButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // send anyway
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);

		screen = sendScreen("[" + phones.substring(0, phones.lastIndexOf(",")) + "]", "[" + names + "]");
		assertEquals(View.GONE, screen.findViewById(R.id.pointText).getVisibility());
	}
}
