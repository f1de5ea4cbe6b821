package com.torverex.duomeng;

import com.torverex.duomeng.common.MyApplication;

/** The app as the tests run it: the host ends it after every test, so its onTerminate must not exit the JVM. */
public class TestApp extends MyApplication {
	@Override
	public void onTerminate() {
	}
}
