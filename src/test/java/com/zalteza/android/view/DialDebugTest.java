package com.zalteza.android.view;

import com.zalteza.android.AppTestSupport;
import com.zalteza.android.NetPhoneMainTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialDebugTest extends AppTestSupport {
	@Test
	public void dbg() {
		saveAccount("13800138000", "secret1", 1000);
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		org.robolectric.android.controller.ActivityController<NetPhoneMainTab> c = Robolectric.buildActivity(NetPhoneMainTab.class);
		NetPhoneMainTab main = c.get();
		try { c.create(); } catch (Throwable t) { t.printStackTrace(System.out); }
		System.out.println("DBG count=" + main.getTabWidget().getTabCount());
		c.start().postCreate(null).resume().visible();
		System.out.println("DBG current=" + main.getCurrentActivity() + " tab=" + main.getTabHost().getCurrentTab()
			+ " tag=" + main.getTabHost().getCurrentTabTag() + " dial=" + main.getLocalActivityManager().getActivity("dial")
			+ " cv=" + main.getTabHost().getCurrentView());
		android.view.Window w = main.getLocalActivityManager().startActivity("x", new android.content.Intent(main, KcDialActivity.class));
		System.out.println("DBG w=" + w + " a=" + main.getLocalActivityManager().getActivity("x"));
		android.view.Window w2 = main.getLocalActivityManager().startActivity("y", new android.content.Intent(main, com.zalteza.android.ui.KcMoreActivity.class));
		System.out.println("DBG w2=" + w2);
	}
}
