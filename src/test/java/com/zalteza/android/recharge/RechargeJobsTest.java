package com.zalteza.android.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.AppTestSupport;
import com.zalteza.android.CountAction;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcUtil;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.SplashActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.recharge.alipay.AlipayActivity;
import com.zalteza.android.service.KcSearchBalanceActivity;
import com.zalteza.android.ui.CustomTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Recharge: amounts, card orders and their results, UnionPay and Alipay orders. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends AppTestSupport {

	@Test
	public void tabListsServerAmountsAndHidesBannerAfterItsSeconds() {
		saveAccount("13800138000", "secret1", 0);
		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		await(() -> !PrefsStore.getStringPref(context, "Broadcast").isEmpty());
		RechargeMain tab = Robolectric.buildActivity(RechargeMain.class).setup().get();
		assertEquals(List.of("￥100 充100元送20元"), rows(tab, R.id.hight_menu));
		assertEquals(List.of("￥30 充30元", "￥50 充50元送5元"), rows(tab, R.id.common_menu));
		assertEquals("充30元；充50元送5元；充100元送20元", ((TextView) tab.findViewById(R.id.broadcastText)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.broadcastLayout).getVisibility());
		await(() -> tab.broadcastHandler.hasMessages(2));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, tab.findViewById(R.id.broadcastLayout).getVisibility());
		((ViewGroup) tab.findViewById(R.id.hight_menu)).getChildAt(0).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(KcRechargeMain.class.getName(), next.getComponent().getClassName());
		assertEquals("100", next.getStringExtra("money"));
		tab.findViewById(R.id.customerbutton).performClick();
		assertEquals("tel:400-000-0000", shadowOf(tab).getNextStartedActivity().getDataString());
		tab.findViewById(R.id.btn_nav_right).performClick();
		assertEquals(KcSearchBalanceActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, tab.findViewById(R.id.balance_cloud).getVisibility());
	}

	@Test
	public void pushedRechargeMessageLandsOnTheRechargeTab() {
		saveAccount("13800138000", "secret1", 0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(context, SplashActivity.class).putExtra("pushToActivity", 6)).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertNull(shadowOf(splash).getNextStartedActivity());
		NetPhoneMainTab tabs = Robolectric.buildActivity(NetPhoneMainTab.class, main).setup().get();
		assertEquals(RechargeMain.class, tabs.getCurrentActivity().getClass());
	}

	@Test
	public void withoutServerMenuTheBuiltInAmountsShow() {
		RechargeMain tab = Robolectric.buildActivity(RechargeMain.class).setup().get();
		assertEquals(List.of("￥30 充值30元", "￥50 充值50元", "￥100 充值100元", "￥300 充值300元", "￥500 充值500元"),
				rows(tab, R.id.common_menu));
		assertEquals(0, ((ViewGroup) tab.findViewById(R.id.hight_menu)).getChildCount());
		assertEquals(View.GONE, tab.findViewById(R.id.broadcastLayout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ChargeInfoText).getVisibility());
		KcUtil.savePayInfo(context, "充100元送20元");
		context.sendBroadcast(new Intent("com.zalteza.android.payinfoupdate"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ChargeInfoText).getVisibility());
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(context.getString(R.string.quitask), message(dialog()));
		dialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(tab.isFinishing());
		assertEquals(CountAction.class.getName(), shadowOf(tab).getNextStartedService().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void payInfoTextTakesTheHeightOfItsLinesAndDialogsTheirGravity() {
		RechargeMain tab = Robolectric.buildActivity(RechargeMain.class).setup().get();
		CustomTextView info = tab.findViewById(R.id.ChargeInfoText);
		context.sendBroadcast(new Intent("com.zalteza.android.payinfoupdate")); // no pay info: the default text
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int lines = info.getHeight();
		assertTrue(lines > 20);
		info.measure(spec(info.getWidth(), MeasureSpec.EXACTLY), spec(1000, MeasureSpec.AT_MOST));
		assertEquals(lines, info.getMeasuredHeight());
		String text = "充100元送20元，充300元送80元，充500元送150元，每天签到再送话费。".repeat(4);
		KcUtil.savePayInfo(context, text); // new pay info while the text shows
		context.sendBroadcast(new Intent("com.zalteza.android.payinfoupdate"));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(info.getHeight() > lines);

		CustomTextView plain = new CustomTextView(tab, null);
		plain.setContent(text);
		FrameLayout frame = new FrameLayout(tab); // laid out and measured again in a parent that is no LinearLayout
		frame.addView(plain);
		frame.measure(spec(400, MeasureSpec.EXACTLY), spec(0, MeasureSpec.UNSPECIFIED));
		frame.layout(0, 0, 400, frame.getMeasuredHeight());
		frame.measure(spec(400, MeasureSpec.EXACTLY), spec(0, MeasureSpec.UNSPECIFIED));
		CustomTextView margins = new CustomTextView(tab, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.layout_marginLeft, "40px").addAttribute(R.attr.layout_marginRight, "40px").build());
		margins.setContent(text);
		margins.measure(spec(480, MeasureSpec.EXACTLY), spec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(plain.getMeasuredHeight(), margins.getMeasuredHeight()); // both wrap their text at 400 px

		new CustomDialog.Builder(tab).setMessage("m").createWithMessageStyle("center", 18f).show();
		assertEquals(Gravity.CENTER, ((TextView) dialog().findViewById(R.id.message)).getGravity());
	}

	private static int spec(int size, int mode) {
		return MeasureSpec.makeMeasureSpec(size, mode);
	}

	@Test
	public void cardOrdersAreSubmittedAndTheirLaterResultsShownOnTheMainTab() {
		String uid = saveAccount("13800138000", "secret1", 0);
		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		await(() -> !PrefsStore.getStringPref(context, "Broadcast").isEmpty());
		KcRechargeAll card = openCard(AppConfig.codeSequence[0]);
		charge(card, "12345678901234567", "123456789012345678");
		assertEquals("订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！", message(dialog()));
		dialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(card.isFinishing());
		KcRechargeAll saving = openCard(AppConfig.codeSequence[5]);
		charge(saving, "", "1234 5678 9012");
		dialog().findViewById(R.id.positiveButton).performClick();
		List<String> orders = server.orderIds(uid);
		assertEquals(2, orders.size());
		server.payOrder(orders.get(0));
		server.failOrder(orders.get(1));
		await(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
			return dialog() != null;
		});
		assertEquals("卡号为:12345678901234567\n充值密码:123456789012345678\n已经充值成功！\n\n充值密码:123456789012\n充值失败！",
				message(dialog()));
		assertEquals(5500, server.balanceFen(uid));
		dialog().findViewById(R.id.positiveButton).performClick();

		charge(openCard(AppConfig.codeSequence[0]), "22345678901234567", "223456789012345678");
		dialog().findViewById(R.id.positiveButton).performClick();
		server.payOrder(server.orderIds(uid).get(2));
		await(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
			return dialog() != null;
		});
		assertEquals("卡号为:22345678901234567\n充值密码:223456789012345678\n已经充值成功！", message(dialog()));
	}

	@Test
	public void cardOrdersAreKeptThroughAFailedOrStillPendingCheck() {
		String uid = saveAccount("13800138000", "secret1", 0);
		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		await(() -> !PrefsStore.getStringPref(context, "Broadcast").isEmpty());
		charge(openCard(AppConfig.codeSequence[0]), "12345678901234567", "123456789012345678");
		dialog().findViewById(R.id.positiveButton).performClick();
		PrefsStore.putStringPref(context, "DfineUri_prefix", server.uriPrefix() + "/down"); // the server is out at the check
		checkOrders();
		assertEquals(server.orderIds(uid), List.of(PrefsStore.vipValidTime)); // still tracked
		PrefsStore.putStringPref(context, "DfineUri_prefix", server.uriPrefix());
		charge(openCard(AppConfig.codeSequence[0]), "22345678901234567", "223456789012345678");
		dialog().findViewById(R.id.positiveButton).performClick();
		checkOrders(); // both still pending
		assertNull(dialog());
		charge(openCard(AppConfig.codeSequence[5]), "", "3234 5678 9012");
		dialog().findViewById(R.id.positiveButton).performClick();
		server.orderIds(uid).forEach(server::payOrder);
		checkOrders();
		assertEquals("卡号为:12345678901234567\n充值密码:123456789012345678\n已经充值成功！\n卡号为:22345678901234567\n充值密码:223456789012345678\n已经充值成功！\n充值密码:323456789012\n已经充值成功！",
				message(dialog()));
	}

	/** Lets the 3 minutes pass after which a card screen asks for its orders' results, and waits for the answer. */
	private void checkOrders() {
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.kc.logic.traceorder")).isEmpty());
	}

	@Test
	public void emptyCardFieldsAreRefusedAndCountersFollowTheTyping() {
		String uid = saveAccount("13800138000", "secret1", 0);
		KcRechargeAll card = openCard(AppConfig.codeSequence[1]);
		card.findViewById(R.id.DoChargeButton).performClick();
		assertEquals("请输入充值卡序列号", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.InputSerialField)).setText("123456789012345");
		card.findViewById(R.id.DoChargeButton).performClick();
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(0, server.orderIds(uid).size());
		EditText pwd = card.findViewById(R.id.InputPwdField);
		for (char c : "1234".toCharArray()) pwd.append(String.valueOf(c));
		assertEquals("123 4", pwd.getText().toString());
		assertEquals("(4/19)", ((TextView) card.findViewById(R.id.pwdNum)).getText().toString());
	}

	@Test
	public void unionPayAndAlipayOrdersArePlacedAndComeBackUnpaid() {
		String uid = saveAccount("13800138000", "secret1", 0);
		KcRechargeMain main = Robolectric.buildActivity(KcRechargeMain.class,
				new Intent(context, KcRechargeMain.class).putExtra("money", "50")).setup().get();
		main.findViewById(R.id.charge_unionpay).performClick();
		await(() -> "正在安装银联控件...".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.charge_zhifubao).performClick();
		assertEquals(context.getString(R.string.confirm_install), message(dialog()));
		dialog().findViewById(R.id.negativeButton).performClick();
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(context.getPackageManager()).installPackage(alipay);
		main.findViewById(R.id.charge_zhifubao).performClick();
		await(() -> dialog() != null);
		assertEquals(context.getString(R.string.alipay_strng12), ((TextView) dialog().findViewById(R.id.title)).getText().toString());
		assertEquals(2, server.orderIds(uid).size());
		assertEquals(0, server.balanceFen(uid));
		main.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("您中途取消了支付，如果有疑问请及时联系我们客服。", message(dialog()));
	}

	@Test
	public void alipayScreenIsReachedFromTheCardScreenAndPlacesItsOrder() {
		String uid = saveAccount("13800138000", "secret1", 0);
		KcRechargeAll card = openCard(AppConfig.codeSequence[3]);
		assertEquals(View.GONE, card.findViewById(R.id.InputSerialField).getVisibility());
		card.findViewById(R.id.DoChargeButton).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(AlipayActivity.class.getName(), next.getComponent().getClassName());
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(context.getPackageManager()).installPackage(alipay);
		AlipayActivity screen = Robolectric.buildActivity(AlipayActivity.class, next).setup().get();
		screen.findViewById(R.id.DoChargeButton).performClick();
		await(() -> dialog() != null);
		assertEquals(1, server.orderIds(uid).size());
		assertEquals(0, server.balanceFen(uid));
	}

	private KcRechargeAll openCard(int payType) {
		return Robolectric.buildActivity(KcRechargeAll.class, new Intent(context, KcRechargeAll.class)
				.putExtra("mmMoneyType", payType).putExtra("money", "50")).setup().get();
	}

	private void charge(KcRechargeAll card, String serial, String pwd) {
		((EditText) card.findViewById(R.id.InputSerialField)).setText(serial);
		((EditText) card.findViewById(R.id.InputPwdField)).setText(pwd);
		card.findViewById(R.id.DoChargeButton).performClick();
		await(() -> dialog() != null);
	}

	/** "￥amount text" of each row in a menu */
	private static List<String> rows(Activity activity, int menu) {
		ViewGroup group = activity.findViewById(menu);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) group.getChildAt(i);
			rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

}
