package com.zalteza.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hc.sql.R;

import org.robolectric.RuntimeEnvironment;

import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import provider.stub.ProviderServer;

/**
 * Base of the app's job tests: a fresh stand-in server per test, the app pointed at it through its own pref
 * UriPrefix, and CoreService's first-run configuration done as the launcher would do it.
 */
public abstract class AppTestSupport {
	protected ProviderServer server;
	protected Context context;
	private ServiceController<CoreService> core;

	@Before
	public void startServer() throws Exception {
		server = ProviderServer.start(0);
		context = RuntimeEnvironment.getApplication();
		ShadowEmbeddedActivity.allow((Application) context);
		PrefsStore.putStringPref(context, "UriPrefix", server.uriPrefix());
		PrefsStore.putStringPref(context, "DfineV", CoreService.getVersionName(context));
		Robolectric.buildService(CoreService.class, new Intent(context, CoreService.class).putExtra("action", "com.kc.logic.null"))
				.create().startCommand(0, 1);
		PrefsStore.putStringPref(context, "DfineAddrurl", server.uriPrefix() + "/addr");
		PrefsStore.putStringPref(context, "DfinePhoneNumberUrl", server.uriPrefix() + "/PhoneNumberQuery.dat");
		PrefsStore.putBooleanPref(context, "GuideShown", true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An account at the stand-in, saved in the app's prefs as a logged-in user has it. */
	protected String saveAccount(String phone, String password, long balanceFen) {
		String uid = server.addAccount(null, phone, password, balanceFen);
		PrefsStore.putStringPref(context, "PREFS_ID_OF_KC", uid);
		PrefsStore.putStringPref(context, "PREFS_PASSWORD_OF_KC", password);
		PrefsStore.putStringPref(context, "PREFS_PHONE_NUMBER", phone);
		return uid;
	}

	/** Hands the CoreService starts made with this action to CoreService, as the system would (others are dropped). */
	protected void runService(String action) {
		boolean ran = false;
		for (Intent i; (i = Shadows.shadowOf((Application) context).getNextStartedService()) != null;) {
			if (action.equals(i.getStringExtra("action"))) {
				Robolectric.buildService(CoreService.class, i).create().startCommand(0, 1);
				ran = true;
			}
		}
		assertTrue("no request " + action, ran);
	}

	/** waitFor, handing every service start to one CoreService meanwhile, as the system would. */
	protected void await(BooleanSupplier condition) {
		waitFor(() -> {
			for (Intent i; (i = Shadows.shadowOf((Application) context).getNextStartedService()) != null;) {
				if (CoreService.class.getName().equals(i.getComponent().getClassName())) {
					if (core == null) core = Robolectric.buildService(CoreService.class, i).create();
					core.withIntent(i).startCommand(0, 1);
				}
			}
			return condition.getAsBoolean();
		});
	}

	/** The CustomDialog showing on top, or null. */
	protected static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof CustomDialog && shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	protected static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	/** Idles the main looper until the condition holds; fails after 10 s (work on other threads goes on meanwhile). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
