/*
 * Drives the home feed, feed detail, comment list and photo viewer through real screens and real
 * requests. Tests that change data first create their own feed with newFeed. Each such feed has a
 * text made unique by nanoTime, so results left by other tests in the shared backend do not
 * disturb it. The row helper finds a feed in the adapter's data even when it is scrolled off, then
 * scrolls to it. The pull and drag helpers drag a list down from its top to start a refresh, which
 * several tests use to check that a change survives a reload.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.fragment.ShouYeFeedItemFragment;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.ImageBrowser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Home 动态: banner, feed list, like, delete, share; feed detail, comments, and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * Prefix of the seeded picture addresses; a file name is appended to make one picture.
	 */
	private static final String PIC = "http://img.fanclub.example/seed/feed-";

	@Test
	public void homeShowsBannerAndPagesTheFeed() {
		Activity main = Launch.startFromLauncher();
		AutoListView lv = main.findViewById(R.id.shouye_item_listview);
		ImageBrowser banner = main.findViewById(R.id.vp_banner);
		Ui.find(lv, "周中训练课");
		// Both the feed list and the banner list went out over https.
		Ui.sentOverHttps("feed/list");
		Ui.sentOverHttps("common/list_v2");
		// The false argument skips the page animation, so tap lands on the page just set.
		banner.getViewPager().setCurrentItem(0, false);
		tap(banner);
		Intent act = Ui.started(main);
		assertEquals(ActivityDetail.class.getName(), act.getComponent().getClassName());
		// Banner page 0 opens activity 5; page 3 opens a news item whose bundle carries its
		// category.
		assertEquals("5", act.getStringExtra("activityId"));
		banner.getViewPager().setCurrentItem(3, false);
		tap(banner);
		Intent news = Ui.started(main);
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertTrue(news.getBundleExtra("newsEntity").containsKey("category"));
		View one = row(lv, "今晚的比赛");
		// Rows with different pictures use different layouts: an image block with two children, a
		// two-column grid or a three-column grid.
		assertEquals(View.VISIBLE, one.findViewById(R.id.img_content).getVisibility());
		assertEquals(2, ((ViewGroup) one.findViewById(R.id.img_parent)).getChildCount());
		assertEquals(View.VISIBLE, row(lv, "本周聚会照片").findViewById(R.id.grid_two_content).getVisibility());
		assertEquals(View.VISIBLE, row(lv, "八万人的黄色城墙").findViewById(R.id.grid_three_content).getVisibility());
		// Row count of the first page, taken before any more load.
		int rows = lv.getAdapter().getCount();
		Ui.until(() -> {
			lv.scrollListBy(2000);
			return lv.getLastVisiblePosition() == rows - 1;
		});
		// 0 is SCROLL_STATE_IDLE; an idle scroll with the last row in view loads the next page.
		lv.onScrollStateChanged(lv, 0);
		Ui.until(() -> lv.getAdapter().getCount() > rows);
		pull(lv);
		// A refresh reloads only the first page, so the count falls back to the first page's size.
		Ui.until(() -> lv.getAdapter().getCount() == rows);
	}

	@Test
	public void aLikeCountsAndStaysAndAGuestIsSentToLogIn() {
		String text = newFeed("like", "[]", "0");
		Activity guest = Launch.startFromLauncher();
		// A guest tapping like is sent to the login screen instead.
		row(guest.findViewById(R.id.shouye_item_listview), text).findViewById(R.id.rl_zan).performClick();
		assertEquals(Login1Activity.class.getName(), Ui.started(guest).getComponent().getClassName());
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		ListView lv = main.findViewById(R.id.shouye_item_listview);
		row(lv, text).findViewById(R.id.rl_zan).performClick();
		Ui.sentOverHttps("like/create");
		// The pattern allows one or more spaces between 赞 and 1.
		Ui.until(() -> ((TextView) row(lv, text).findViewById(R.id.txt_zan)).getText().toString().matches("赞 +1"));
		pull(lv);
		TextView zan = row(lv, text).findViewById(R.id.txt_zan);
		// After the reload the server's count and the selected state still show the like.
		assertEquals("赞 1", zan.getText().toString());
		assertTrue(zan.isSelected());
	}

	@Test
	public void onlyOwnFeedsOfferDeleteAndADeletedFeedStaysGone() {
		String text = newFeed("del", "[]", "0");
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		ListView lv = main.findViewById(R.id.shouye_item_listview);
		// Another user's feed hides the options button; only the owner's row offers delete.
		assertEquals(View.GONE, row(lv, "今晚的比赛").findViewById(R.id.txt_opt).getVisibility());
		row(lv, text).findViewById(R.id.txt_opt).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_del).performClick();
		Ui.sentOverHttps("feed/del");
		Ui.until(() -> !Ui.texts(lv).contains(text));
		pull(lv);
		// Still gone after a reload, so the delete reached the server.
		assertFalse(Ui.texts(lv).contains(text));
	}

	@Test
	public void aFeedIsSharedThroughTheBoard() {
		Activity main = Launch.startFromLauncher();
		row(main.findViewById(R.id.shouye_item_listview), "今晚的比赛").findViewById(R.id.rl_share).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board instanceof CustomShareBoard && board.isShowing());
		board.getContentView().findViewById(R.id.share_wechat).performClick();
		// With no WeChat client in the runtime, sharing ends in a failure toast.
		Ui.toast("分享失败：未安装客户端");
	}

	@Test
	public void feedDetailOpensOnItsTabLikesAndLeadsToActivityAndPhoto() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		// One picture, type "2", and activity 1 from newFeed; the detail opens on tab "1".
		String text = newFeed("detail", "[\"" + PIC + "1a.jpg\"]", "2");
		DynamicActivity d = detail(text, "1");
		ListView lv = d.findViewById(R.id.feed_detail_lv);
		assertTrue(d.findViewById(R.id.btn_feed_zan).isSelected());
		Ui.find(lv, "周末五人制友谊赛").performClick();
		// Tapping the activity title opens activity 1, the one newFeed tied this feed to.
		assertEquals("1", Ui.started(d).getStringExtra("activityId"));
		d.findViewById(R.id.feed_img_bg).performClick();
		assertEquals(PIC + "1a.jpg", Ui.started(d).getStringArrayListExtra("pics").get(0));
		d.findViewById(R.id.rl_feedDetail_like).performClick();
		// A like on the page shows the count 赞 1 in the list.
		Ui.find(lv, "赞 1");
		d.findViewById(R.id.btn_feed_zan).performClick();
		// The list then holds an item naming user 3, who just liked it.
		row(lv, "罗伊斯的球迷");
	}

	@Test
	public void commentsReplyThenCommentPlainlyAndLikeAComment() {
		Ui.login("4", "南看台之声", "token-user-4");
		String text = newFeed("comment", "[]", "0");
		DynamicActivity d = detail(text, "0");
		ListView lv = d.findViewById(R.id.feed_detail_lv);
		send(d, R.id.et_feed_msg, R.id.btn_send_reply, "第一条");
		Ui.find(lv, "第一条");
		View first = row(lv, "第一条");
		lv.performItemClick(first, lv.getPositionForView(first), lv.getItemIdAtPosition(lv.getPositionForView(first)));
		// Tapping a comment turns the next message into a reply to its author, shown in the hint.
		assertEquals("回复南看台之声", ((EditText) d.findViewById(R.id.et_feed_msg)).getHint().toString());
		send(d, R.id.et_feed_msg, R.id.btn_send_reply, "第二条");
		// A reply is shown with the prefix 回复, the author's name and a colon before its text.
		Ui.find(lv, "回复南看台之声 :第二条");
		send(d, R.id.et_feed_msg, R.id.btn_send_reply, "第三条");
		Ui.find(lv, "第三条");
		// The reply target is cleared after one reply, so this message is a plain comment with no
		// prefix.
		assertEquals("第三条", ((TextView) Ui.find(lv, "第三条")).getText().toString());
		TextView good = row(lv, "第三条").findViewById(R.id.txt_good_num);
		good.performClick();
		Ui.sentOverHttps("like/create");
		Ui.until(() -> "1".equals(good.getText().toString()) && good.isSelected());
		TextView old = row(lv, "第一条").findViewById(R.id.txt_good_num);
		old.performClick();
		Ui.until(old::isSelected);
		lv.scrollListBy(-2000); // its row leaves the screen and is bound anew on the way back
		TextView again = row(lv, "第一条").findViewById(R.id.txt_good_num);
		// Rebinding the row still shows the like, so its state lives in the item and not only in
		// the view.
		assertEquals("1", again.getText().toString());
		assertTrue(again.isSelected());
	}

	@Test
	public void theCommentListPostsRepliesRefusesEmptyAndUpdatesTheHomeCount() {
		String text = newFeed("list", "[]", "0");
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		ListView home = main.findViewById(R.id.shouye_item_listview);
		row(home, text).findViewById(R.id.rl_pl).performClick();
		CommentListActivity c = Ui.open(Ui.started(main));
		ListView lv = c.findViewById(R.id.org_comment_listview);
		send(c, R.id.et_msg, R.id.btn_send, "   ");
		// Spaces alone count as empty and are refused.
		Ui.toast("评论内容不能为空");
		send(c, R.id.et_msg, R.id.btn_send, "列表评论");
		Ui.find(lv, "列表评论");
		// A comment posted here updates the count on the home row.
		Ui.until(() -> ((TextView) row(home, text).findViewById(R.id.txt_pinglun)).getText().toString().equals("评论 1"));
		View first = row(lv, "列表评论");
		lv.performItemClick(first, lv.getPositionForView(first), lv.getItemIdAtPosition(lv.getPositionForView(first)));
		send(c, R.id.et_msg, R.id.btn_send, "列表回复");
		Ui.find(lv, "回复南看台之声 :列表回复");
		send(c, R.id.et_msg, R.id.btn_send, "列表再评");
		assertEquals("列表再评", ((TextView) Ui.find(lv, "列表再评")).getText().toString());
	}

	@Test
	public void aFeedDetailWithAnExpiredLoginEndsItsRefreshesAndItsButtonsDoNothing() {
		Ui.login("4", "南看台之声", "token-expired");
		DynamicActivity d = Ui.open(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("feedId", "1"));
		ListView lv = d.findViewById(R.id.feed_detail_lv);
		Ui.until(() -> ShadowToast.showedToast("加载异常"));
		pull(lv);
		d.findViewById(R.id.btn_feed_zan).performClick();
		pull(lv);
		d.findViewById(R.id.feed_img_head).performClick();
		Ui.find(d.getWindow().getDecorView(), "分享").performClick();
		send(d, R.id.et_feed_msg, R.id.btn_send_reply, "还在吗");
		// None of the taps on the broken page started another screen.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePhotoViewerPagesAndSavesThePictureShown() throws Exception {
		Activity main = Launch.startFromLauncher();
		GridView grid = row(main.findViewById(R.id.shouye_item_listview), "八万人的黄色城墙").findViewById(R.id.grid_three_content);
		grid.getChildAt(1).performClick();
		PhotoActivity photo = Ui.open(Ui.started(main));
		ViewPager vp = photo.findViewById(R.id.id_viewpager);
		// The viewer opens on the tapped picture, the second in the grid, at index 1.
		assertEquals(1, vp.getCurrentItem());
		vp.setCurrentItem(0);
		photo.findViewById(R.id.img_down).performClick();
		Ui.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存"));
		// The toast text is 图片已保存 followed by the saved file's path.
		byte[] jpeg = Files.readAllBytes(Paths.get(ShadowToast.getTextOfLatestToast().substring("图片已保存".length())));
		int saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(5, 5);
		int shown = ImageLoader.getInstance().loadImageSync(photo.getIntent().getStringArrayListExtra("pics").get(0)).getPixel(5, 5);
		// Compares the blue, green and red bytes (shifts 0, 8 and 16, alpha left out) and allows a
		// difference below 12 for JPEG loss.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(Math.abs((saved >> shift & 255) - (shown >> shift & 255)) < 12);
		}
	}

	@Test
	public void aRefreshInACityWithFewerBannersKeepsTheBannerTurning() {
		Activity main = Launch.startFromLauncher();
		AutoListView lv = main.findViewById(R.id.shouye_item_listview);
		ImageBrowser banner = main.findViewById(R.id.vp_banner);
		Ui.find(lv, "周中训练课");
		// Page 4 is valid for the first city's banners but outside the three banners of the next.
		banner.getViewPager().setCurrentItem(4, false);
		MyApplication.instace().setLocalCity("上海市");
		pull(lv);
		// The dots are rebuilt for the new city's three banners after the refresh.
		Ui.until(() -> ((ViewGroup) main.findViewById(R.id.li_point)).getChildCount() == 3);
		banner.getViewPager().setCurrentItem(1, false);
		// Page 1 now shows the new city's second banner text.
		Ui.find(main.findViewById(R.id.txt_des), "鲁尔区德比前瞻");
	}

	@Test
	public void theBannersScrollThreadEndsWhileTheHomeScreenIsAwayAndRestartsOnReturn() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Ui.find(home.get().findViewById(R.id.shouye_item_listview), "周中训练课");
		// Threads left over from earlier tests are counted too, so only the change from this count
		// is checked.
		long running = bannerThreads();
		home.pause().stop();
		// Stopping the home screen ends exactly one banner thread; resuming starts one again.
		Ui.until(() -> bannerThreads() == running - 1);
		home.restart().resume();
		Ui.until(() -> bannerThreads() == running);
	}

	@Test
	public void aRefreshAfterTheLoginExpiredEnds() {
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		// The token is changed after the home screen has loaded, so only the refresh meets the
		// refusal.
		MyApplication.instace().setToken("expired");
		pull(main.findViewById(R.id.shouye_item_listview));
	}

	// ---- helpers ----

	/** A feed of user 4, made through the backend so the test owns it; returns its unique text. */
	private static String newFeed(String tag, String pics, String type) {
		// nanoTime makes the text unique, so searches match only this test's feed.
		String text = "FeedTest " + tag + " " + System.nanoTime();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "4");
		map.put("token", "token-user-4");
		map.put("txt_content", text);
		map.put("pics", pics);
		map.put("type", type);
		// Activity 1 is what the feed detail test expects its activity link to open.
		map.put("activity_id", "1");
		JSONObject[] answer = new JSONObject[1];
		MyApplication.instace().addToRequestQueue(new MyPostRequestWithString("http://api.fanclub.example/bvbfans/feed/create",
				r -> answer[0] = r, e -> { throw new AssertionError(e); }, map));
		Ui.until(() -> answer[0] != null);
		// State "0" is the success answer; any other state fails the setup here.
		assertEquals("0", answer[0].optString("state"));
		return text;
	}

	/** Opens the feed's detail from its row in the home list, on the tab "type" names. */
	private static DynamicActivity detail(String text, String type) {
		Activity main = Launch.startFromLauncher();
		row(main.findViewById(R.id.shouye_item_listview), text).findViewById(R.id.rl_godetail).performClick();
		// The started intent is changed before it is opened, so "type" picks the tab the detail
		// opens on.
		Intent i = Ui.started(main).putExtra("type", type);
		DynamicActivity d = Ui.open(i);
		Ui.find(d.findViewById(R.id.feed_detail_lv), text);
		return d;
	}

	/** Scrolls the list to the row whose item holds the text, and returns the row's view. */
	private static View row(ListView lv, String text) {
		Ui.until(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// Each item is turned into JSON with fastjson, so the text matches anywhere in the
				// item's data, even for rows not yet on screen.
				if (JSON.toJSONString(lv.getAdapter().getItem(i)).contains(text)) {
					// Scrolling to the item brings its row on screen for the view search below.
					lv.setSelection(i);
					return true;
				}
			}
			return false;
		});
		View v = Ui.find(lv, text);
		// Climbs to the list's direct child, which is the whole row view.
		while (v.getParent() != lv) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void send(Activity a, int edit, int button, String text) {
		((EditText) a.findViewById(edit)).setText(text);
		a.findViewById(button).performClick();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Taps at the centre of the view.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// Measured at its current size, so only the new page is laid out and the view's bounds
		// stay as they were.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()); // lays out the page just set
		// A down and an up 50 ms apart at one point are read as a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The home banners' scroll threads still running (the host never stops the screens of earlier tests). */
	private static long bannerThreads() {
		// The scroll threads are instances of classes nested in ShouYeFeedItemFragment, whose
		// names start with the outer name and "$".
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith(ShouYeFeedItemFragment.class.getName() + "$")).count();
	}

	/** Pulls the list down from its top and lets go; the refresh shows, then ends. */
	static void pull(ListView lv) {
		// Waiting for the label to show, then to go, checks that the refresh both started and
		// ended.
		drag(lv);
		Ui.until(() -> Ui.texts(lv).contains("正在刷新"));
		Ui.until(() -> !Ui.texts(lv).contains("正在刷新"));
	}

	/** Pulls the list down from its top and lets go. */
	static void drag(ListView lv) {
		// The list must be at its top for a downward drag to pull rather than scroll.
		lv.setSelection(0);
		// Runs pending main-thread work so the selection is laid out before the touch starts.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves from y 10 to 610 in 100-pixel steps, a 600-pixel drag; event times grow with y so
		// the moves stay in order.
		for (int y = 10; y <= 610; y += 100) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Letting go 700 ms after the start at the last point ends the drag.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
	}
}
