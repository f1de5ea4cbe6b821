package com.torverex.duomeng;

import com.torverex.duomeng.common.MyApplication;

/**
 * The app as the tests run it. The host keeps static fields from test to test where a device starts a new process,
 * so each start drops the settings object of the last; and the host ends the app after every test, so onTerminate
 * must not exit the JVM.
 */
public class TestApp extends MyApplication {
	@Override
	public void onCreate() {
		appConfig = null;
		super.onCreate();
	}

	@Override
	public void onTerminate() {
	}
}
