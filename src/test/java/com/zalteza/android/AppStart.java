package com.zalteza.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.sildingscreen.KcWelcomeApnRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/**
 * The app's start: the launcher under Robolectric with the stand-in server running. Each route prints the
 * screen it reached and its visible text (README: the start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

	@Test
	public void firstRunShowsGuideThenWelcome() {
		PrefsStore.putBooleanPref(context, "GuideShown", false);
		Activity guide = show(launch(new Intent()));
		assertEquals(GuideViewActivity.class.getName(), guide.getClass().getName());
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		show(guide);
		guide.findViewById(R.id.IntoButton).performClick();
		Activity welcome = show(launch(Shadows.shadowOf(guide).getNextStartedActivity()));
		assertEquals(KcWelcomeApnRegisterActivity.class.getName(), welcome.getClass().getName());
	}

	@Test
	public void savedAccountShowsMainTab() {
		saveAccount("13800138000", "secret1", 1000);
		Activity main = show(launch(new Intent()));
		assertEquals(NetPhoneMainTab.class.getName(), main.getClass().getName());
	}

	/** Starts SplashActivity, lets its delay pass and opens the screen it starts. */
	private Activity launch(Intent intent) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Activity show(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n  text:" + text);
		return activity;
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
