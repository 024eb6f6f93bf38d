package com.zalteza.android;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric gap: its ShadowTabActivity/ShadowTabHost/ShadowTabSpec replace TabHost with a detached fake that
 * starts no tab activity, and ShadowActivityGroup answers getCurrentActivity() from a field nothing sets. These
 * shadows take their place so the real TabActivity, TabHost and TabSpec run (with ShadowEmbeddedActivity for the
 * embedded activities):
 * {@code @Config(shadows = {ShadowEmbeddedActivity.class, RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})}
 */
public final class RealTabs {
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
		@RealObject
		private TabActivity real;

		@Implementation
		@Override
		protected android.app.Activity getCurrentActivity() {
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
