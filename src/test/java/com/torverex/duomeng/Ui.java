/*
 * Every waiting helper wraps its check in until, so all share one twenty-second wall-clock limit;
 * withText and texts walk the view tree depth first.
 */
package com.torverex.duomeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torverex.duomeng.common.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper (and the app's network answers) until a condition holds; reads screens. */
public final class Ui {
	private Ui() {
	}

	public static void until(BooleanSupplier condition) {
		// The limit is wall-clock time; the condition is tested before any step, so one that is
		// already true returns at once.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Advances the main looper 50 ms, running the tasks now due, then sleeps so background
			// threads can post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in as a seeded user (stubs/server/seed.json), as Login1Activity stores it. */
	public static void login(String uid, String name, String token) {
		MyApplication.appConfig.setUserId(uid);
		MyApplication.appConfig.setUserName(name);
		MyApplication.instace().setToken(token);
	}

	/** Opens the screen an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// With no component set, getComponent() is null and this throws NullPointerException.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the next screen an activity starts, and returns its intent. */
	public static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes what it returns, so the first non-null intent ends the
		// wait.
		until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until a view under root shows the text, and returns that view. */
	public static View find(View root, String text) {
		View[] found = new View[1];
		until(() -> (found[0] = withText(root, text)) != null);
		return found[0];
	}

	/**
	 * The first match in depth-first order wins, by contains; a view that is not shown is skipped
	 * with its subtree.
	 */
	private static View withText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Waits until the app has sent a request to the backend action (such as "like/create"); each one went over https. */
	public static void sentOverHttps(String action) {
		until(() -> TestApp.sent.stream().anyMatch(u -> u.endsWith("/bvbfans/" + action)));
		// Every matching URL sent so far is checked, earlier ones included.
		for (String u : TestApp.sent) {
			if (u.endsWith("/bvbfans/" + action) && !u.startsWith("https://")) {
				throw new AssertionError("sent in the clear: " + u);
			}
		}
	}

	/** Waits for a toast with the text. */
	public static void toast(String text) {
		// Only the latest toast is compared, and its text must be equal.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the shown TextViews under v, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is not VISIBLE drops its whole subtree; empty TextViews add no line.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
