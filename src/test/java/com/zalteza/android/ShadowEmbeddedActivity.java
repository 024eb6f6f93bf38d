package com.zalteza.android;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Robolectric gaps for activities embedded by an ActivityGroup/TabActivity (LocalActivityManager): its
 * ShadowActivity answers getParent() with null although Activity.attach set the parent, and ActivityThread
 * needs a system context and the package manager's SDK-sandbox package name, which Robolectric lacks.
 * Use with @Config(shadows = ShadowEmbeddedActivity.class) and call allow() before starting the group.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}

	public static void allow(Application app) {
		PackageManager pm = app.getPackageManager();
		Object real = ReflectionHelpers.getField(pm, "mPM");
		if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxName) return;
		Class<?> ipm = real.getClass().getInterfaces()[0];
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
				new SandboxName(real)));
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
	}

	private static final class SandboxName implements InvocationHandler {
		private final Object real;

		SandboxName(Object real) {
			this.real = real;
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			if (m.getName().equals("getSdkSandboxPackageName")) return "com.android.sdksandbox";
			try {
				return m.invoke(real, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
