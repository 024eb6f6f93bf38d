package com.zalteza.android;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Robolectric gap: an ActivityGroup/TabActivity starts its embedded activities through ActivityThread, which
 * needs the system context and the package manager's SDK-sandbox package name; Robolectric has neither.
 */
public final class EmbeddedActivities {
	public static void allow(Application app) {
		PackageManager pm = app.getPackageManager();
		Object real = ReflectionHelpers.getField(pm, "mPM");
		if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxName) return;
		Class<?> ipm = real.getClass().getInterfaces()[0];
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
				new SandboxName(real)));
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
	}

	private static final class SandboxName implements java.lang.reflect.InvocationHandler {
		private final Object real;

		SandboxName(Object real) {
			this.real = real;
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
			if (m.getName().equals("getSdkSandboxPackageName")) return "com.android.sdksandbox";
			try {
				return m.invoke(real, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
