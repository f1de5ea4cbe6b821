/*
 * Checks the message lists, push switches and push broadcasts against data that each test first
 * writes itself. post sends API requests as any uid with a token built from it, and fromMeTab
 * starts from the launcher and opens a me-tab entry. tap clicks the list row showing a text, and
 * push fakes a tapped notification while the activity manager reports the app as foreground or
 * background. Because MyApplication.appConfig is static and outlives each test, logOut calls
 * Ui.login with uid "0" and turns every switch back on. Words suffixed with System.nanoTime keep
 * this run's rows apart from earlier ones.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.ActivityMsg;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.MsgSetActivity;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.common.AppConfig;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.utils.MyPostRequestWithString;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

/** Message screens from the me tab, push settings, and the push service's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

	/** The host keeps MyApplication.appConfig (static) from test to test: leave it as a fresh install. */
	@After
	public void logOut() {
		Ui.login("0", "", "0");
		pushAllOn();
	}

	@Test
	public void commentsAndRepliesOnMyContentListAndOpenWhatTheyAreAbout() throws Exception {
		// The nanoTime suffix makes the text unique, so the row found later comes from this run
		// and not from an earlier test against the same server.
		String word = "消息测试" + System.nanoTime();
		// Comment type "2" on object 15 and type "0" on object 3 are what the taps below are
		// expected to route to the feed screen (feedId 15) and the news screen (id 3, category 0).
		post("comment/create", "3", "comment_type", "2", "comment_object_id", "15", "comment_content", word + "评论");
		String mine = post("comment/create", "4", "comment_type", "0", "comment_object_id", "3", "comment_content", "德比必胜")
				.getJSONObject("comment").getString("comment_id");
		post("comment/create", "3", "comment_type", "0", "comment_object_id", "3", "comment_content", word + "回复", "reply_type", "1", "reply_comment_id", mine);
		Ui.login("4", "南看台之声", "token-user-4");
		Activity msgs = fromMeTab(R.id.me_comment_msg);
		ListView lv = msgs.findViewById(R.id.lv_comment_msg);
		Ui.sentOverHttps("message/recv_list");
		Intent feed = tap(lv, word + "评论");
		assertEquals(DynamicActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("15", feed.getStringExtra("feedId"));
		// The reply row is built from the reply prefix, the replied-to user's nickname, a colon
		// and the reply text, all derived from the same word.
		Intent news = tap(lv, "回复南看台之声:" + word + "回复");
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getBundleExtra("fromMsg").getString("id"));
		assertEquals("0", news.getBundleExtra("fromMsg").getString("category"));
		// Reading the first message straight from the API afterwards expects its status to be "1"
		// once the list screen has loaded it.
		assertEquals("1", post("message/recv_list", "4", "message_index", "0", "p", "0", "c", "1").getJSONArray("message_list").getJSONObject(0).getString("status"));
	}

	@Test
	public void likesOfMyFeedAndCommentListAndOpenWhatTheyAreAbout() throws Exception {
		// like/create toggles, so an is_liked of "0" means this call removed an earlier like; the
		// second call restores it, and feed 20 ends liked whatever earlier runs left.
		if (post("like/create", "3", "like_type", "2", "like_object_id", "20").getString("is_liked").equals("0")) {
			post("like/create", "3", "like_type", "2", "like_object_id", "20");
		}
		String word = "赞消息测试" + System.nanoTime();
		String mine = post("comment/create", "4", "comment_type", "1", "comment_object_id", "8", "comment_content", word)
				.getJSONObject("comment").getString("comment_id");
		// User 3 likes both of user 4's comments, the one on object 8 with comment_type 1 and the
		// one on object 15 with comment_type 2, so the like list gets one row leading to news and
		// one leading to a feed.
		post("like/create", "3", "like_type", "3", "like_object_id", mine);
		String onFeed = post("comment/create", "4", "comment_type", "2", "comment_object_id", "15", "comment_content", "动态下的" + mine)
				.getJSONObject("comment").getString("comment_id");
		post("like/create", "3", "like_type", "3", "like_object_id", onFeed);
		Ui.login("4", "南看台之声", "token-user-4");
		ListView lv = fromMeTab(R.id.me_like_msg).findViewById(R.id.lv_like_msg);
		Intent news = tap(lv, word);
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("8", news.getBundleExtra("fromMsg").getString("id"));
		assertEquals("1", news.getBundleExtra("fromMsg").getString("category"));
		Intent feed = tap(lv, "熬夜看球第二天上班好困");
		assertEquals(DynamicActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("20", feed.getStringExtra("feedId"));
		Intent commented = tap(lv, "动态下的" + mine);
		assertEquals(DynamicActivity.class.getName(), commented.getComponent().getClassName());
		assertEquals("15", commented.getStringExtra("feedId"));
	}

	@Test
	public void signingUpMakesAnActivityMessageThatOpensTheActivity() throws Exception {
		// Signing out first resets activity 5, so the sign_up that follows returns state "0"
		// whatever an earlier run left.
		post("activity/sign_out", "1", "activity_id", "5");
		assertEquals("0", post("activity/sign_up", "1", "activity_id", "5").getString("state"));
		Ui.login("1", "黄黑小蜜蜂", "token-user-1");
		ListView lv = fromMeTab(R.id.me_activity_msg).findViewById(R.id.lv_activity_msg);
		Ui.sentOverHttps("message/recv_list");
		// The row joins the activity title with the new status, while the msg extra carries only
		// the status part of that text.
		Intent detail = tap(lv, "变更了周中训练课的报名状态：报名成功");
		assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getBundleExtra("fromMsg").getString("activityId"));
		assertEquals("报名状态：报名成功", detail.getBundleExtra("fromMsg").getString("msg"));
	}

	@Test
	public void pushSwitchesAreSavedAndShownWhenReopened() {
		Ui.login("4", "南看台之声", "token-user-4");
		pushAllOn();
		Activity set = fromMeTab(R.id.me_msg_set);
		((View) set.findViewById(R.id.cb_switch_push).getParent()).performClick();
		Ui.sentOverHttps("user/accept_push");
		assertFalse(box(set, R.id.cb_switch_push_comment).isChecked());
		// appConfig stores "0" for on and "1" for off, as pushAllOn's fresh-install values show,
		// so the master switch turning off is awaited as "1".
		Ui.until(() -> MyApplication.appConfig.getIsPush().equals("1"));
		((View) set.findViewById(R.id.cb_switch_push_news).getParent()).performClick();
		// The news value is awaited at "0". On the reopened screen, the news box is expected
		// checked and the other three unchecked while the master switch is off.
		Ui.until(() -> MyApplication.appConfig.getIsPushNews().equals("0"));
		// A second MsgSetActivity is opened so its boxes are set from the saved appConfig rather
		// than kept from the first screen.
		Activity again = Ui.open(new Intent(set, MsgSetActivity.class));
		assertFalse(box(again, R.id.cb_switch_push).isChecked());
		assertTrue(box(again, R.id.cb_switch_push_news).isChecked());
		for (int id : new int[] { R.id.cb_switch_push_activity, R.id.cb_switch_push_feed, R.id.cb_switch_push_comment }) {
			assertFalse(box(again, id).isChecked());
		}
	}

	@Test
	public void aRefusedSwitchIsTurnedBackWithAToast() {
		// The token "expired" makes the switch request fail. The feed box must therefore end
		// checked again and IsPushFeed stay at "0", its on value.
		Ui.login("4", "南看台之声", "expired");
		pushAllOn();
		Activity set = Ui.open(new Intent(RuntimeEnvironment.getApplication(), MsgSetActivity.class));
		((View) set.findViewById(R.id.cb_switch_push_feed).getParent()).performClick();
		Ui.toast("设置失败");
		assertTrue(box(set, R.id.cb_switch_push_feed).isChecked());
		assertEquals("0", MyApplication.appConfig.getIsPushFeed());
		((View) set.findViewById(R.id.cb_switch_push).getParent()).performClick();
		Ui.until(() -> box(set, R.id.cb_switch_push).isChecked());
		assertTrue(box(set, R.id.cb_switch_push_news).isChecked());
	}

	@Test
	public void aRefreshRefusedForAnExpiredLoginEnds() throws Exception {
		String word = "刷新测试" + System.nanoTime();
		post("like/create", "3", "like_type", "3", "like_object_id", post("comment/create", "4", "comment_type", "1", "comment_object_id", "8", "comment_content", word)
				.getJSONObject("comment").getString("comment_id"));
		Ui.login("4", "南看台之声", "token-user-4");
		ListView lv = fromMeTab(R.id.me_like_msg).findViewById(R.id.lv_like_msg);
		Ui.find(lv, word);
		// The token is swapped only after the row has loaded, so the first fetch succeeds and only
		// the pull to refresh meets the expired login.
		MyApplication.instace().setToken("expired");
		long t = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 400 after 100 ms and an up at 200 ms make a 390-pixel
		// downward drag from the list's top, the pull that starts a refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		// The refreshing label must appear at once and disappear after the expiry toast, so the
		// refresh ends rather than spinning on.
		assertTrue(Ui.texts(lv).contains("正在刷新"));
		Ui.toast("登录已过期，请重新登录");
		Ui.until(() -> !Ui.texts(lv).contains("正在刷新"));
	}

	@Test
	public void theServiceRegistersAtStartAndATapInTheForegroundOpensItsScreen() {
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		// A non-empty registration ID shows the push service registered during start-up, before
		// any notification is faked.
		Ui.until(() -> !TextUtils.isEmpty(MyApplication.instace().getJushReistID()));
		Intent feed = push("{\"type\":\"comment\",\"id\":\"15\"}", main.getComponentName());
		assertEquals(DynamicActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("15", feed.getStringExtra("feedId"));
		Intent news = push("{\"type\":\"news\",\"id\":\"3\"}", main.getComponentName());
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getStringExtra("Match"));
		assertEquals(ActivityMsg.class.getName(), push("{\"type\":\"activity_update\",\"id\":\"5\"}", main.getComponentName()).getComponent().getClassName());
		// An empty extra starts no screen, so push returns null.
		assertNull(push("", main.getComponentName()));
	}

	@Test
	public void aTapInTheBackgroundGoesThroughTheMainScreen() {
		Ui.login("4", "南看台之声", "token-user-4");
		// A launcher component from another package makes push report the app's process as
		// IMPORTANCE_SERVICE instead of foreground.
		ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		// Each case holds the push type, the screen the main screen should start next (null for
		// none) and the extra expected to carry id "2" (null when nothing is checked).
		String[][] cases = { { "activity_pub", ActivityDetail.class.getName(), "activityId" },
				{ "activity_feed", ActivityDetail.class.getName(), "activityId" }, { "news", NewsDetailActivity.class.getName(), "Match" },
				{ "comment", DynamicActivity.class.getName(), "feedId" }, { "activity_update", ActivityMsg.class.getName(), null },
				{ "audit_pass", null, null } };
		for (String[] c : cases) {
			Intent toMain = push("{\"type\":\"" + c[0] + "\",\"id\":\"2\"}", home);
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
			// In the background the notification only reaches MainActivity. Opening that intent
			// lets the main screen start the target, which is read from the main screen's shadow.
			Activity main = Ui.open(toMain);
			Intent go = shadowOf(main).getNextStartedActivity();
			assertEquals(c[1], go == null ? null : go.getComponent().getClassName());
			if (c[2] != null) {
				assertEquals("2", go.getStringExtra(c[2]));
			}
		}
	}

	/** Opens the me tab's entry and the screen it starts. */
	private static Activity fromMeTab(int entry) {
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_me).performClick();
		Ui.until(() -> main.findViewById(entry).isShown());
		main.findViewById(entry).performClick();
		return Ui.open(Ui.started(main));
	}

	/** Taps the list row that shows the text and returns the screen it starts. */
	private static Intent tap(ListView lv, String text) {
		View v = Ui.find(lv, text);
		// Climbing until the parent is the ListView turns the matched text view into its row,
		// which getPositionForView needs in order to return a position.
		while (v.getParent() != lv) {
			v = (View) v.getParent();
		}
		int pos = lv.getPositionForView(v);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
		// The ListView's context is the activity hosting it, and the row click starts the next
		// screen from there.
		return Ui.started((Activity) lv.getContext());
	}

	/** A fresh install: every push switch on. */
	private static void pushAllOn() {
		AppConfig c = MyApplication.appConfig;
		c.setIsPush("0");
		c.setIsPushNews("0");
		c.setIsPushActivity("0");
		c.setIsPushFeed("0");
		c.setIsPushComment("0");
	}

	private static CheckBox box(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * The push service delivers a tapped notification with its extra while the screen on top is top's. As a current Android
	 * does, the system lists the app only its own task (the main screen's) and tells it whether its process is in the foreground.
	 */
	private static Intent push(String extra, ComponentName top) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		// Foreground is chosen by package: a top component from this app gives
		// IMPORTANCE_FOREGROUND, while any other package, such as the launcher in the background
		// test, gives IMPORTANCE_SERVICE.
		process.importance = top.getPackageName().equals(app.getPackageName()) ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: RunningAppProcessInfo.IMPORTANCE_SERVICE; // an app in the background while its receiver runs
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		am.setTasks(Collections.singletonList(task));
		am.setProcesses(Collections.singletonList(process));
		// Draining the application's queue of started intents first makes the value returned below
		// the one this broadcast started, or null if it started none.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// setPackage limits delivery to this app. Idling the main looper runs the receiver before
		// the started intent is read.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** A write or read of user uid through the backend's API. */
	private static JSONObject post(String path, String uid, String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// The token follows the same pattern as every test login, so uid "4" sends token-user-4.
		map.put("token", "token-user-" + uid);
		// kv alternates keys and values, so it must have an even length or kv[i + 1] runs past the
		// end.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		JSONObject[] answer = new JSONObject[1];
		// The response lands in the one-slot array, and a request error is rethrown as an
		// AssertionError from the error listener.
		MyApplication.instace().addToRequestQueue(new MyPostRequestWithString("http://api.fanclub.example/bvbfans/" + path,
				r -> answer[0] = r, e -> { throw new AssertionError(e); }, map));
		Ui.until(() -> answer[0] != null);
		return answer[0];
	}
}
