/*
 * Application subclass that adds nothing to the platform's own onCreate.
 */
package com.zalteza.android;

import android.app.Application;

public class KcApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
