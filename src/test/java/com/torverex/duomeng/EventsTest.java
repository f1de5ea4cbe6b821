/*
 * Drives the activity screens as a user would. Tests log a user in and open screens through Launch
 * or an intent. They click views and wait for conditions on the shown text. Where a screen would
 * start another, they read the started intent and often open it in turn. Touch mode is switched on
 * before each test and off after it. PayTask's test result is static, so the paid sign-up test
 * restores it in a finally block. Users 1, 3 and 4 stand in different relations to the organiser
 * club, and the tests rely on that to reach the joined, not-joined and paying paths.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.ChoosegotoActivity;
import com.torverex.duomeng.activity.MoreSignUpPeopleActivity;
import com.torverex.duomeng.activity.PayActivity;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

/** The 活动 tab, an activity's page, free and paid sign-up and the list of sign-ups, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/** A user taps the screens, so they are in touch mode as on a phone (lists then keep no selected row). */
	@Before
	public void touch() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void noTouch() {
		// Turned off again so the setting does not carry into tests run later in the same runtime.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	@Test
	public void theActivitiesTabListsTheCitysActivitiesAndOpensOne() {
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_activity).performClick();
		ListView lv = main.findViewById(R.id.activity_item_listview);
		View row = Ui.find(lv, "周末五人制友谊赛");
		// An activity from another city must not be in the list for the current city.
		assertFalse(Ui.texts(lv).contains("上海球迷会秋季聚会"));
		// Passes the row's own position and id, as a real tap on that row would.
		lv.performItemClick(row, lv.getPositionForView(row), lv.getItemIdAtPosition(lv.getPositionForView(row)));
		Activity detail = Ui.open(Ui.started(main));
		Ui.find(detail.findViewById(R.id.activity_detail_listview), "北京朝阳公园足球场");
	}

	@Test
	public void theActivityPageShowsItsHeaderSignUpsAndFeedsAndTakesALikeAndAPost() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity detail = detail("1");
		ListView list = detail.findViewById(R.id.activity_detail_listview);
		// Takes the text of the whole root around the sign-up count label, so that every header
		// field can be checked in one string.
		String head = Ui.texts(Ui.find(list, "限20人/已报").getRootView());
		assertTrue(head, head.contains("周末五人制友谊赛") && head.contains("五人制 碎钉鞋 黄色主场球衣") && head.contains("北京拜仁球迷会")
				&& head.contains("威斯特法伦 13800000002"));
		// The first sign-up's avatar shows once the sign-ups have loaded.
		assertTrue(detail.findViewById(R.id.img_head1).isShown());
		detail.findViewById(R.id.rl_activity_like).performClick();
		// A like is taken once per user, so the button turns disabled after the like is sent.
		Ui.until(() -> !detail.findViewById(R.id.rl_activity_like).isEnabled());
		Ui.find(detail.getWindow().getDecorView(), "分享").performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Ui.find(detail.getWindow().getDecorView(), "发布活动动态").performClick();
		Intent publish = Ui.started(detail);
		assertEquals(ChoosegotoActivity.class.getName(), publish.getComponent().getClassName());
		// The activity id travels inside the "FEEDTYPE" bundle, so a post made from that screen is
		// tied to this activity.
		assertEquals("1", publish.getBundleExtra("FEEDTYPE").getString("activityId"));
		// Waits until at least one feed row has loaded beyond the header and footer views.
		Ui.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Counting back past the footers selects the last data row, which holds the oldest post.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1); // the seeded post is the oldest
		// Climbs from the post's text to the row part that holds its like button.
		View feed = row(Ui.find(list, "友谊赛报名的兄弟们，周六见！"), R.id.rl_zan);
		feed.findViewById(R.id.rl_zan).performClick();
		Ui.sentOverHttps("like/create");
		Ui.until(() -> feed.findViewById(R.id.txt_zan).isSelected());
	}

	@Test
	public void aMemberSignsUpForAFreeActivityAndCancels() {
		Ui.login("1", "黄黑小蜜蜂", "token-user-1");
		Activity detail = detail("1");
		Button join = detail.findViewById(R.id.btn_join);
		// Waits for both the button label and the count; taking "before" earlier could capture the
		// text before the count has arrived.
		Ui.until(() -> join.getText().toString().equals("我要报名") && members(detail).contains("已报"));
		String before = members(detail);
		join.performClick();
		Ui.toast("报名成功");
		// The button comes back enabled only after the sign-up answer, and the member count
		// differs from before.
		Ui.until(() -> join.isEnabled() && join.getText().toString().equals("取消报名") && !members(detail).equals(before));
		join.performClick();
		Ui.find(detail.getWindow().getDecorView(), "您确定取消报名吗？");
		detail.findViewById(R.id.btn_ok).performClick();
		Ui.toast("您已取消报名");
		// After cancelling, the count returns to exactly its earlier text.
		Ui.until(() -> join.getText().toString().equals("我要报名") && members(detail).equals(before));
	}

	@Test
	public void aUserOutsideTheOrganiserClubIsLedToJoinIt() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity detail = detail("1");
		Button join = detail.findViewById(R.id.btn_join);
		Ui.until(() -> join.getText().toString().equals("我要报名") && members(detail).contains("已报"));
		join.performClick();
		// The dialog says that joining the organiser club comes first; confirming starts the
		// club's screen.
		Ui.find(detail.getWindow().getDecorView(), "报名活动需要先加入");
		detail.findViewById(R.id.btn_ok).performClick();
		Intent org = Ui.started(detail);
		assertEquals(OrgDetail2Activity.class.getName(), org.getComponent().getClassName());
		// The extra carries the activity id "1", which the club screen receives.
		assertEquals("1", org.getStringExtra("JoinActivities"));
	}

	@Test
	public void allSignUpsShowWithTheirTickets() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity detail = detail("2");
		Ui.until(() -> members(detail).contains("已报"));
		detail.findViewById(R.id.li_signup).performClick();
		Intent more = Ui.started(detail);
		assertEquals(MoreSignUpPeopleActivity.class.getName(), more.getComponent().getClassName());
		Ui.sentOverHttps("activity/sign_up_list");
		Activity people = Ui.open(more);
		ListView lv = people.findViewById(R.id.activity_morepeople_listview);
		View row = row(Ui.find(lv, "威斯特法伦"), R.id.cb_order_detail);
		// The title reads 报名人员 followed by the number of sign-ups in brackets.
		assertTrue(((TextView) people.findViewById(R.id.txt_title)).getText().toString().matches("报名人员\\(\\d+\\)"));
		row.findViewById(R.id.cb_order_detail).performClick();
		// Tapping the ticket box shows a popup that lists the price and the count, here 60 times
		// 2.
		Ui.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "￥60X2");
	}

	@Test
	public void aPaidSignUpFailsUnpaidAndSucceedsOnceAlipayAnswersPaid() {
		Ui.login("1", "黄黑小蜜蜂", "token-user-1");
		// Built through a controller so the test can pause the screen, hand it the pay result and
		// resume it, in the order the platform follows when one screen covers another.
		ActivityController<ActivityDetail> c = Robolectric.buildActivity(ActivityDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activityId", "2")).setup();
		ActivityDetail detail = c.get();
		Button join = detail.findViewById(R.id.btn_join);
		Ui.until(() -> join.getText().toString().equals("我要报名") && members(detail).contains("已报"));
		String before = members(detail);
		join.performClick();
		Intent payIntent = Ui.started(detail);
		c.pause();
		PayActivity pay = Ui.open(payIntent);
		View root = pay.getWindow().getDecorView();
		Ui.find(root, "工体北路8号院3号楼");
		View goPay = Ui.find(root, "去支付");
		goPay.performClick();
		// Paying with no ticket chosen is refused before a pay method is checked.
		Ui.toast("请至少选择一种门票");
		row(Ui.find(pay.findViewById(R.id.mlv_ticket), "普通票"), R.id.btn_ticket_plus).findViewById(R.id.btn_ticket_plus).performClick();
		// One ordinary ticket makes the total 60.0.
		Ui.find(root, "￥60.0");
		goPay.performClick();
		Ui.toast("请选择一种支付方式");
		pay.findViewById(R.id.rl_wxzf).performClick();
		goPay.performClick();
		Activity wx = Ui.open(Ui.started(pay));
		// The WeChat entry screen finishes at once and leaves the pay screen open.
		assertTrue(wx instanceof WXPayEntryActivity && wx.isFinishing());
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.rl_zfb).performClick();
		goPay.performClick();
		// Under the failing result that the finally block restores, the pay screen shows a failure
		// message, which then goes away.
		Ui.find(root, "支付失败，请重新支付");
		Ui.until(() -> Ui.texts(root).indexOf("支付失败") < 0);
		// With result "9000" the payment ends the pay screen with PAYOK; the finally block puts
		// "6001" back so later tests still see payments fail.
		PayTask.setTestResult("9000");
		try {
			goPay.performClick();
			Ui.until(pay::isFinishing);
		} finally {
			PayTask.setTestResult("6001");
		}
		assertEquals(PayActivity.PAYOK, shadowOf(pay).getResultCode());
		// Hands the pay screen's result to the detail screen as the platform would on return.
		shadowOf(detail).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		c.resume();
		Ui.find(detail.getWindow().getDecorView(), "报名成功");
		// After a paid sign-up the button no longer offers cancelling, and the member count has
		// changed.
		Ui.until(() -> join.getText().toString().equals("本活动不支持取消及退票") && !members(detail).equals(before));
		Ui.until(() -> Ui.texts(detail.getWindow().getDecorView()).indexOf("报名成功") < 0);
	}

	@Test
	public void payingWithoutAShippingAddressAsksForOne() {
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_activity).performClick();
		ListView lv = main.findViewById(R.id.activity_item_listview);
		View row = Ui.find(lv, "德甲第10轮观赛派对");
		// user 4 is not in the organiser club, so no screen leads them to the pay screen: it is opened as ActivityDetail opens it
		Bundle info = new Bundle();
		// The list item is the ActivityEntity itself; it is sent serialised under "ACTIVITYINFO"
		// inside a bundle under the same key, as the pay screen reads it.
		info.putSerializable("ACTIVITYINFO", (ActivityEntity) lv.getItemAtPosition(lv.getPositionForView(row)));
		PayActivity pay = Ui.open(new Intent(main, PayActivity.class).putExtra("ACTIVITYINFO", info));
		// A user with no saved address sees 暂无 where the address would be.
		Ui.find(pay.getWindow().getDecorView(), "暂无");
		Ui.find(pay.getWindow().getDecorView(), "去支付").performClick();
		Ui.toast("请完善收货地址");
	}

	@Test
	public void aPictureInTheDescriptionOpensTheViewerAndThePageRunsNoScript() {
		Activity detail = detail("2");
		WebView des = detail.findViewById(R.id.txt_activity_des);
		String img = "http://img.fanclub.example/seed/act2-poster.png";
		Ui.until(() -> shadowOf(des).getLastLoadDataWithBaseURL() != null);
		// The description is loaded as HTML with a base URL, and that HTML contains the poster's
		// address.
		assertTrue(shadowOf(des).getLastLoadDataWithBaseURL().data.contains(img));
		// Scripts are off and no "imagelistner" interface is added, so picture taps come from
		// touch handling alone.
		assertFalse(des.getSettings().getJavaScriptEnabled());
		assertNull(shadowOf(des).getJavascriptInterface("imagelistner"));
		// The hit-test result tells the view that the touch lands on the poster image.
		shadowOf(des).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart at one point make a tap.
		des.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		des.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The viewer receives the tapped image as the first entry of "pics".
		assertEquals(img, Ui.started(detail).getStringArrayListExtra("pics").get(0));
	}

	@Test
	public void aLikeTappedBeforeThePageHasLoadedIsTaken() {
		Ui.login("4", "南看台之声", "token-user-4");
		ActivityController<ActivityDetail> c = Robolectric.buildActivity(ActivityDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activityId", "5")).create();
		// Only create has run, so the view exists but the page has not asked for its details yet.
		View like = c.get().findViewById(R.id.rl_activity_like);
		like.performClick(); // the page's details are asked for on resume: they have not come yet
		c.start().resume().visible();
		// The like ends disabled, so the tap made before loading was kept and sent.
		Ui.until(() -> !like.isEnabled());
	}

	@Test
	public void aRefusedRefreshEndsTheRefreshOfTheFeedsAndTheSignUps() {
		Ui.login("3", "罗伊斯的球迷", "expired-token");
		Activity detail = detail("1");
		// The expired token makes the page load fail with 加载异常.
		Ui.toast("加载异常");
		// A pull must still show the refresh and end it; the sign-up list below must do the same
		// after its own failure, 获取失败.
		FeedTest.pull(detail.findViewById(R.id.activity_detail_listview));
		Activity people = Ui.open(new Intent(detail, MoreSignUpPeopleActivity.class).putExtra("id", "1"));
		Ui.toast("获取失败");
		FeedTest.pull(people.findViewById(R.id.activity_morepeople_listview));
	}

	private static Activity detail(String id) {
		return Ui.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activityId", id));
	}

	private static String members(Activity detail) {
		// The sign-up count label, such as 限20人/已报 followed by a number; tests compare its text
		// before and after a change.
		return ((TextView) detail.findViewById(R.id.txt_member)).getText().toString();
	}


	/** The list row (or row part) around a text that holds the view with the id. */
	private static View row(View text, int id) {
		// Climbs from the text's view up its parents and returns the first one that contains the
		// id, which is the smallest group holding both.
		View v = text;
		while (v.findViewById(id) == null) v = (View) v.getParent();
		return v;
	}
}
