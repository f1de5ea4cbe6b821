/*
 * Robolectric tests that drive the clubs tab, a club's detail screen with its feed and member
 * tabs, and the three-step join form through real taps, scrolls and touch drags, then check views,
 * toasts, started intents and backend answers. The shared Ui and Launch helpers log in, open
 * screens and poll with until while the looper runs. newFan registers a fresh user through the
 * app's own request queue, so a join application never meets one left by an earlier run. openClub
 * and click walk from the launcher to a club's row, and row climbs from a matching text to the
 * list's direct child so that positions and per-row views can be looked up. Where a test expires
 * the token, it does so only after the first load has succeeded, so that only the following
 * refresh fails.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.JoinOrgActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.DropEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The 球迷会 tab, a club's detail with its feeds and members, and the three-step join application. */
@RunWith(RobolectricTestRunner.class)
public class OrgsTest {

	@Test
	public void theClubsTabListsTheClubsPageByPageAndARowOpensItsDetail() {
		// Logs in as seeded user 2, a member of the club opened at the end, which is why the join
		// button is expected to be gone there.
		Ui.login("2", "威斯特法伦", "token-user-2");
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_org).performClick();
		AutoListView clubs = main.findViewById(R.id.org_listview);
		// The adapter counts two rows besides the first page of 20 clubs.
		Ui.until(() -> clubs.getAdapter().getCount() == 2 + 20);
		// Scrolls step by step until the last row is on screen, since one scroll need not reach
		// rows that are not yet laid out.
		Ui.until(() -> {
			clubs.scrollListBy(2000);
			return clubs.getLastVisiblePosition() == clubs.getCount() - 1;
		});
		// Reports the idle state by hand so the list's end-of-scroll handling runs and requests
		// the next page.
		clubs.onScrollStateChanged(clubs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A club that is only on the second page must appear, proving that the page was appended.
		Ui.until(() -> {
			clubs.scrollListBy(2000);
			return Ui.texts(clubs).contains("兰州黄黑球迷会");
		});
		OrgDetail2Activity detail = openClub("北京多特蒙德球迷会");
		Ui.find(detail.findViewById(R.id.header), "北京多特蒙德球迷会");
		assertEquals(View.GONE, detail.findViewById(R.id.btn_org_join).getVisibility());
	}

	@Test
	public void aClubsFeedsPageLikeCommentShareAndMoveTheHeader() throws Exception {
		// A brand-new user belongs to no club, so the button offers to join.
		newFan();
		OrgDetail2Activity detail = openClub("北京多特蒙德球迷会");
		assertEquals("+加入", ((Button) detail.findViewById(R.id.btn_org_join)).getText().toString());
		View ptr = detail.findViewById(R.id.tab_orgdynamic_listview);
		ListView feeds = ptr.findViewById(android.R.id.list);
		// First page of feeds: 10 items plus the adapter's two extra rows.
		Ui.until(() -> feeds.getAdapter().getCount() == 2 + 10);
		View row = row(feeds, "今晚的比赛太精彩了！罗伊斯的任意球简直完美！");
		TextView zan = row.findViewById(R.id.txt_zan);
		// Keeps only the digits of the like label, so "赞 5" gives 5 and the label after the tap
		// must read "赞 6".
		int likes = Integer.parseInt(zan.getText().toString().replaceAll("\\D", ""));
		row.findViewById(R.id.rl_zan).performClick();
		// The like is confirmed asynchronously, so the test waits for the selected state before
		// reading the count.
		Ui.until(zan::isSelected);
		assertEquals("赞 " + (likes + 1), zan.getText().toString());
		row.findViewById(R.id.rl_pl).performClick();
		// The comment button starts a screen whose bundle names feed 1 as the commented object.
		assertEquals("1", Ui.started(detail).getBundleExtra("comment").getString("comment_object_id"));
		row.findViewById(R.id.rl_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Jumping to the last row loads the next page; 2 + 14 means that page brought 4 more
		// feeds.
		feeds.setSelection(feeds.getAdapter().getCount() - 1);
		Ui.until(() -> feeds.getAdapter().getCount() == 2 + 14);
		// Scrolling the feed pushes the shared header upwards, so its translation becomes
		// negative.
		assertTrue(ViewHelper.getTranslationY(detail.findViewById(R.id.header)) < 0);
		// A pull only refreshes once the list is back at its top.
		Ui.until(() -> {
			feeds.scrollListBy(-2000);
			return feeds.getFirstVisiblePosition() == 0;
		});
		pullDown(ptr);
		assertTrue(Ui.texts(ptr).contains("正在刷新"));
		// The refresh replaces the list with the first page again, so the count drops back to 2 +
		// 10.
		Ui.until(() -> feeds.getAdapter().getCount() == 2 + 10);
		Ui.sentOverHttps("feed/org_list");
		// With an expired token the next refresh fails; the error toast must show and the refresh
		// label must still clear.
		MyApplication.instace().setToken("expired");
		pullDown(ptr);
		Ui.toast("动态获取异常");
		Ui.until(() -> !Ui.texts(ptr).contains("正在刷新"));
	}

	@Test
	public void theMembersTabListsTheMembersAndTheClubCanBeShared() {
		Ui.login("2", "威斯特法伦", "token-user-2");
		OrgDetail2Activity detail = openClub("北京多特蒙德球迷会");
		// Switches to the members tab of the same screen.
		Ui.find(detail.findViewById(R.id.show_tabs), "成员").performClick();
		ListView members = detail.findViewById(R.id.tab_member_listview).findViewById(android.R.id.list);
		Ui.find(members, "黄黑小蜜蜂");
		Ui.find(members, "威斯特法伦");
		// The share item on the screen itself opens the share popup.
		Ui.find(detail.getWindow().getDecorView(), "分享").performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Ui.sentOverHttps("club/get_member_list");
		View ptr = detail.findViewById(R.id.tab_member_listview);
		// Expiring the token before the pull makes the members refresh fail.
		MyApplication.instace().setToken("expired");
		Ui.until(() -> {
			members.scrollListBy(-2000);
			return members.getFirstVisiblePosition() == 0;
		});
		pullDown(ptr);
		assertTrue(Ui.texts(ptr).contains("正在刷新"));
		Ui.toast("成员获取异常");
		Ui.until(() -> !Ui.texts(ptr).contains("正在刷新"));
	}

	@Test
	public void anActivityOfAClubNotJoinedLeadsToThatClubLoadedByItsId() throws Exception {
		// The new user is not a member of the club that activity 3 belongs to.
		newFan();
		Activity act = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activityId", "3"));
		Ui.find(act.getWindow().getDecorView(), "上海球迷会秋季聚会");
		// Signing up for the activity as a non-member shows a prompt to join first instead.
		act.findViewById(R.id.btn_join).performClick();
		Ui.find(act.getWindow().getDecorView(), "报名活动需要先加入");
		// Confirming starts the club's detail, which is loaded from the id in the intent and not
		// from the clubs list.
		act.findViewById(R.id.btn_ok).performClick();
		OrgDetail2Activity detail = Ui.open(Ui.started(act));
		Ui.find(detail.findViewById(R.id.header), "上海多特蒙德球迷会");
		assertEquals("+加入", ((Button) detail.findViewById(R.id.btn_org_join)).getText().toString());
	}

	@Test
	public void aNewFanAppliesInThreeStepsAndTheClubShowsPending() throws Exception {
		// fan holds the new uid and token, used afterwards to read the stored application straight
		// from the backend.
		String[] fan = newFan();
		OrgDetail2Activity detail = openClub("上海多特蒙德球迷会");
		detail.findViewById(R.id.btn_org_join).performClick();
		// The join intent is kept so that the join screen's result can be handed back to the
		// detail.
		Intent apply = Ui.started(detail);
		JoinOrgActivity join = Ui.open(apply);
		View root = join.getWindow().getDecorView();
		step1(root, "wang@example.com");
		type(root, R.id.ed_good_at, "摄影");
		root.findViewById(R.id.btn_go).performClick();
		// Step two appears only after step one is accepted.
		Ui.until(() -> root.findViewById(R.id.ed_pos).isShown());
		((DropEditText) root.findViewById(R.id.ed_pos)).getChildAt(1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		// The wheel's default year is confirmed; the later check expects it as 1989.
		pick(root, R.id.ed_likeyear);
		type(root, R.id.ed_story, "2012年双冠王那年入坑");
		type(root, R.id.ed_likeclub, "多特蒙德");
		type(root, R.id.ed_likeplayer, "罗伊斯");
		root.findViewById(R.id.btn_nextstep).performClick();
		Ui.until(() -> root.findViewById(R.id.btn_applyjoin).isShown());
		((CheckBox) root.findViewById(R.id.cb1)).performClick();
		type(root, R.id.ed_advise, "多组织观赛");
		type(root, R.id.ed_gongxian, "帮忙拍照");
		root.findViewById(R.id.btn_applyjoin).performClick();
		Ui.toast("申请已发出");
		Ui.sentOverHttps("club/apply_join");
		assertTrue(join.isFinishing());
		// The finished join screen's result is delivered to the detail by hand, so its button
		// switches to pending.
		shadowOf(detail).receiveResult(apply, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertEquals("待审核", ((Button) detail.findViewById(R.id.btn_org_join)).getText().toString());
		// Reads the application back as the new user to check every field the three steps sent.
		JSONObject info = post("club/apply_history_info", fan[0], fan[1], null).getJSONObject("info");
		assertEquals("门将 1989 2012年双冠王那年入坑 多特蒙德 罗伊斯 看球", info.optString("position") + " " + info.optString("fall_in_love_year") + " " + info.optString("fans_story") + " "
				+ info.optString("favoriteclub") + " " + info.optString("favoritefootball") + " " + info.optString("will_to_attend_activities"));
		assertEquals("摄影 帮忙拍照", info.optString("good_at") + " " + info.optString("contribution"));
		// A freshly opened detail also shows pending, so that state comes from the server and not
		// only from the result.
		assertEquals("待审核", ((Button) openClub("上海多特蒙德球迷会").findViewById(R.id.btn_org_join)).getText().toString());
		OrgDetail2Activity other = openClub("广州黄黑军团");
		other.findViewById(R.id.btn_org_join).performClick();
		// Applying to another club prefills the name from the earlier application.
		View again = Ui.open(Ui.started(other)).getWindow().getDecorView();
		assertEquals("王小明", ((EditText) again.findViewById(R.id.ed_name)).getText().toString());
	}

	@Test
	public void joiningNeedsALoginAndEachStepRefusesMissingFields() throws Exception {
		// Logs in with uid and token "0" and no nickname; the join tap then starts the login
		// screen instead of the form.
		Ui.login("0", "", "0");
		OrgDetail2Activity detail = openClub("上海多特蒙德球迷会");
		detail.findViewById(R.id.btn_org_join).performClick();
		assertEquals(Login1Activity.class.getName(), Ui.started(detail).getComponent().getClassName());
		newFan();
		detail.findViewById(R.id.btn_org_join).performClick();
		View root = Ui.open(Ui.started(detail)).getWindow().getDecorView();
		// An empty step one is refused.
		root.findViewById(R.id.btn_go).performClick();
		Ui.toast("请填入必填信息");
		// An email without "@" is refused after every required field is filled.
		step1(root, "wang.example.com");
		root.findViewById(R.id.btn_go).performClick();
		Ui.toast("邮箱格式错误");
		type(root, R.id.ed_email, "wang@example.com");
		root.findViewById(R.id.btn_go).performClick();
		Ui.until(() -> root.findViewById(R.id.btn_nextstep).isShown());
		// Clears earlier toasts so that the next check cannot pass on the identical toast from
		// step one.
		ShadowToast.reset();
		root.findViewById(R.id.btn_nextstep).performClick();
		Ui.toast("请填入必填信息");
	}

	@Test
	public void turningThePhoneShowsOneStepWithWhatWasTyped() throws Exception {
		newFan();
		OrgDetail2Activity detail = openClub("上海多特蒙德球迷会");
		detail.findViewById(R.id.btn_org_join).performClick();
		// Built through a controller so the screen can be recreated as on a turn of the phone.
		ActivityController<JoinOrgActivity> c = Robolectric.buildActivity(JoinOrgActivity.class, Ui.started(detail)).setup();
		step1(c.get().getWindow().getDecorView(), "wang@example.com");
		c.recreate();
		View root = c.get().getWindow().getDecorView();
		// After recreation the container still holds exactly three step views, none added twice.
		assertEquals(3, ((ViewGroup) root.findViewById(R.id.fl_join)).getChildCount());
		root.findViewById(R.id.btn_go).performClick();
		Ui.until(() -> root.findViewById(R.id.ed_pos).isShown());
		// Once step two shows, step one's button is hidden: only one step is visible at a time.
		assertFalse(root.findViewById(R.id.btn_go).isShown());
	}

	/**
	 * Fills every required field of step one; the email is a parameter so that a malformed one can
	 * be tried.
	 */
	private static void step1(View root, String email) {
		type(root, R.id.ed_name, "王小明");
		pick(root, R.id.ed_birth);
		pick(root, R.id.ed_addre);
		type(root, R.id.ed_email, email);
		type(root, R.id.ed_qq, "123456");
		type(root, R.id.ed_wehcat, "wxm_bvb");
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Taps a field that opens a wheel dialog and confirms the dialog's choice. */
	private static void pick(View root, int id) {
		root.findViewById(id).performClick();
		// The latest dialog is the wheel that the tap has just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ok).performClick();
	}

	/** Registers a new user through the stand-in's SMS code and logs in as that user; gives uid and token. */
	private static String[] newFan() throws Exception {
		// 139 followed by an 8-digit number in 10000000..99999999 taken from the microsecond
		// clock, e.g. a remainder of 5 gives 13910000005, so each run registers an unused phone.
		String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
		Map<String, String> m = new HashMap<String, String>();
		m.put("phone", phone);
		post("user/get_verify_code", "0", "0", m);
		List<String> sms = Files.readAllLines(Paths.get("target", "sms-outbox.txt"));
		// Each outbox line reads "phone code"; the last line for this phone wins, in case the
		// number was asked for before.
		String code = sms.stream().filter(l -> l.startsWith(phone + " ")).reduce((a, b) -> b).get().split(" ")[1];
		m.put("authcode", code);
		m.put("passwd_md5", "e14fcd72fc01736928c70c08a0328de5");
		JSONObject r = post("user/register", "0", "0", m);
		// The uid and token come from the register answer and are used for every later request as
		// this user.
		String[] fan = { r.getJSONObject("user").getString("user_id"), r.getString("token") };
		Ui.login(fan[0], "新球迷" + fan[0], fan[1]);
		return fan;
	}

	private static JSONObject post(String path, String uid, String token, Map<String, String> params) {
		// A given map is changed in place: uid and token are added to it.
		Map<String, String> map = params == null ? new HashMap<String, String>() : params;
		map.put("uid", uid);
		map.put("token", token);
		// A one-slot array, so that the callback lambda can store the answer.
		JSONObject[] answer = new JSONObject[1];
		MyApplication.instace().addToRequestQueue(new MyPostRequestWithString("http://api.fanclub.example/bvbfans/" + path,
				r -> answer[0] = r, e -> { throw new AssertionError(e); }, map));
		Ui.until(() -> answer[0] != null);
		return answer[0];
	}

	/** Drags the pull-to-refresh list down past its label and lets go. */
	private static void pullDown(View v) {
		// Every event of the gesture shares one timestamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moves in 20-pixel steps from 120 to 700, 600 pixels in all, so that the list follows the
		// drag past its refresh threshold.
		for (int y = 120; y <= 700; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	private static View row(ListView list, String text) {
		View v = Ui.find(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** From the launcher to the 球迷会 tab, and a tap on the club's row. */
	private static OrgDetail2Activity openClub(String name) {
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_org).performClick();
		return Ui.open(click(main.findViewById(R.id.org_listview), name));
	}

	/** Taps the list row showing the text; gives the screen it starts. */
	private static Intent click(ListView list, String text) {
		View row = row(list, text);
		// The position includes the list's header rows, as performItemClick expects.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		// The list's context is the screen that started the next one.
		return Ui.started((Activity) list.getContext());
	}
}
