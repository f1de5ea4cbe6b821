/*
 * Ui.sentOverHttps reads the sent list this class fills, and onCreate clears it and the settings
 * before super.onCreate, so the app's own start sees nothing of the last test.
 */
package com.torverex.duomeng;

import android.view.WindowManagerGlobal;

import com.android.volley.Request;
import com.torverex.duomeng.common.MyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app as the tests run it. The host keeps static fields from test to test where a device starts a new process,
 * so each start drops the settings object of the last; and the host ends the app after every test, so onTerminate
 * must not exit the JVM; there a device's process ends and takes its windows with it, so the banners' timers of one
 * test stop posting to the next. It notes the URL of each request the app sends.
 */
public class TestApp extends MyApplication {
	/**
	 * A copy-on-write list, so an add while Ui.sentOverHttps iterates cannot throw
	 * ConcurrentModificationException.
	 */
	static final List<String> sent = new CopyOnWriteArrayList<String>();

	@Override
	public void onCreate() {
		appConfig = null;
		sent.clear();
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			// true removes each root at once, not through a posted message.
			windows.removeView(windows.getRootView(name), true);
		}
	}

	@Override
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		sent.add(req.getUrl());
		super.addToRequestQueue(req, tag);
	}

	@Override
	public <T> void addToRequestQueue(Request<T> req) {
		sent.add(req.getUrl());
		super.addToRequestQueue(req);
	}
}
