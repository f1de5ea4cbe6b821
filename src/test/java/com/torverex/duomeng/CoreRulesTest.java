/*
 * Exercises shared app classes directly under Robolectric, with no screens opened. Each test feeds
 * plain input to one class and compares what comes back. The list test sizes the list and reports
 * page results and scroll states by hand. The request tests queue a real post on the app's queue
 * and read the JSON state once the listener has stored it.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.TournamentEntity;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.StringUtils;
import com.torverex.duomeng.widget.AutoListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The rules the shared classes carry: dates, input checks, settings defaults, list paging, requests. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void matchDateSplitsAtTheOffsetsTheScheduleReads() {
		Calendar c = Calendar.getInstance();
		c.set(2015, Calendar.AUGUST, 1, 20, 30, 0);
		// getDateInfo takes whole seconds as a string, so the milliseconds are divided by 1000;
		// Calendar.set leaves the current millisecond field alone, and the integer division drops
		// it.
		String[] parts = TournamentEntity.getDateInfo(String.valueOf(c.getTimeInMillis() / 1000));
		// The parts come back as year with 年, zero-padded month with 月, day, 24-hour HH:mm, and
		// the weekday with a 周 prefix.
		assertArrayEquals(new String[] { "2015年", "08月", "01", "20:30", "周六" }, parts);
	}

	@Test
	public void passwordsAndNicknamesFollowTheSignUpRules() {
		// Mixed letters and digits at six characters pass; letters only, digits only, four
		// characters and nineteen characters are all refused.
		assertTrue(StringUtils.isPwd("abc123"));
		assertFalse(StringUtils.isPwd("abcdefg"));
		assertFalse(StringUtils.isPwd("1234567"));
		assertFalse(StringUtils.isPwd("ab12"));
		assertFalse(StringUtils.isPwd("abc1234567890123456"));
		// Chinese characters, letters and digits may be mixed; a single character or any
		// punctuation is refused.
		assertTrue(StringUtils.isNickName("黄黑ab12"));
		assertFalse(StringUtils.isNickName("黄"));
		assertFalse(StringUtils.isNickName("黄黑!"));
	}

	@Test
	public void aFreshInstallIsLoggedOutWithPushOn() {
		// A store with nothing saved reports user id "0", which isLogin treats as logged out, and
		// "0" for the push setting.
		assertEquals("0", MyApplication.appConfig.getUserId());
		assertFalse(MyApplication.isLogin());
		assertEquals("0", MyApplication.appConfig.getIsPushNews());
	}

	@Test
	public void theListStopsLoadingAfterAShortPage() {
		AutoListView lv = new AutoListView(RuntimeEnvironment.getApplication());
		int[] loads = new int[1];
		lv.setOnLoadListener(() -> loads[0]++);
		lv.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
		// Measuring and laying out give the list a real size; an unlaid-out list has no visible
		// rows for the scroll handler to check against.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// A result as large as a page means more rows may follow, so the next idle scroll asks for
		// one more load.
		lv.setResultSize(lv.getPageSize());
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		// Clearing the loading state here matters: without it the second idle scroll would be
		// blocked as still loading, and the test would not show that the short page is what stops
		// it.
		lv.onLoadComplete();
		lv.setResultSize(3);
		// Result sizes add up: one full page plus 3 rows.
		assertEquals(lv.getPageSize() + 3, lv.getCurrentSize());
		// The 3-row result is smaller than a page, which marks the end, so this idle scroll starts
		// no load and the count stays at 1.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
	}

	@Test
	public void requestsReachTheBackendOverHttpAndHttps() {
		// A guest, with uid "0" and token "0", gets state "0" over either scheme; a known uid with
		// a wrong token gets "2".
		assertEquals("0", post("http://api.fanclub.example/bvbfans/feed/list", "0", "0"));
		assertEquals("0", post("https://api.fanclub.example/bvbfans/feed/list", "0", "0"));
		assertEquals("2", post("https://api.fanclub.example/bvbfans/feed/list", "1", "wrong"));
	}

	/**
	 * Builds the form for a feed list post, queues it, and returns the "state" field of the JSON
	 * answer.
	 */
	private static String post(String url, String uid, String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("p", "0");
		map.put("c", "5");
		// A one-element array lets the lambda store the answer, since a lambda cannot assign a
		// local variable.
		JSONObject[] answer = new JSONObject[1];
		MyApplication.instace().addToRequestQueue(new MyPostRequestWithString(url,
				r -> answer[0] = r, e -> { throw new AssertionError(e); }, map));
		Ui.until(() -> answer[0] != null);
		return answer[0].optString("state");
	}
}
