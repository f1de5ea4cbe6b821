/*
 * Covers the home screen's four pages and the detail screens they open, with each test first
 * calling Ui.login for a user and then acting through taps and sends. home starts from the
 * launcher and picks a page by its indicator title. row finds a shown text view whose whole text
 * equals the given one and climbs to its ListView row, either on the pager's current page or under
 * any root. tapRow clicks a row through its ListView, and send types into an edit field and clicks
 * a button. The tall default qualifiers put more rows on screen, since only shown views are
 * searched.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torverex.duomeng.activity.InsDetailActivity;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.activity.PlayerInfoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.mywebview.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The home pages 墙外, 新闻, 赛程 and 球员 and the screens they open, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NewsTest {

	@Test
	public void insRowsLikeAndOpenCommentsPictureAuthorDetailAndShare() {
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = home("墙外");
		View row = row(main, "回到训练场，专注下一场比赛。");
		TextView zan = row.findViewById(R.id.txt_zan);
		// Stripping non-digits turns a label such as "赞  5" into 5, so after the like the text is
		// expected to be "赞  " followed by 6.
		int likes = Integer.parseInt(zan.getText().toString().replaceAll("\\D", ""));
		row.findViewById(R.id.rl_zan).performClick();
		// The like is awaited through the selected state before the count text is compared.
		Ui.until(zan::isSelected);
		assertEquals("赞  " + (likes + 1), zan.getText().toString());
		int comments = Integer.parseInt(((TextView) row.findViewById(R.id.txt_pinglun)).getText().toString().replaceAll("\\D", ""));
		row.findViewById(R.id.rl_pl).performClick();
		Activity list = Ui.open(Ui.started(main));
		assertEquals("27", list.getIntent().getBundleExtra("comment").getString("comment_object_id"));
		send(list, R.id.et_msg, R.id.btn_send, "训练辛苦了");
		// The row is searched again for its comment label, now expected one higher, for example 4
		// after 3.
		Ui.find(row(main, "回到训练场，专注下一场比赛。"), "评论 " + (comments + 1));
		// row is looked up anew because the list may have rebound its rows after the comment,
		// leaving the earlier view pointing at another item.
		row = row(main, "回到训练场，专注下一场比赛。");
		row.findViewById(R.id.img_content).performClick();
		assertEquals("http://images.fanclub-host.example/seed/ins-27.jpg", Ui.started(main).getStringArrayListExtra("pics").get(0));
		row.findViewById(R.id.img_head).performClick();
		assertEquals("103", Ui.started(main).getStringExtra("userId"));
		row.findViewById(R.id.rl_godetail).performClick();
		Intent detail = Ui.started(main);
		assertEquals("27", detail.getStringExtra("feedId"));
		GridView pics = Ui.open(detail).findViewById(R.id.grid_three_content);
		// The detail screen counts as loaded once its picture grid is shown with two adapter
		// entries for item 27.
		Ui.until(() -> pics.isShown() && pics.getAdapter() != null && pics.getAdapter().getCount() == 2);
		row.findViewById(R.id.rl_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void insDetailShowsTheTranslationAndTakesCommentReplyAndLike() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity main = home("墙外");
		row(main, "一如既往地快。").findViewById(R.id.rl_godetail).performClick();
		Activity detail = Ui.open(Ui.started(main));
		View root = detail.getWindow().getDecorView();
		Ui.find(root, "奥巴梅扬");
		ListView lv = detail.findViewById(R.id.feed_detail_lv);
		send(detail, R.id.et_feed_msg, R.id.btn_send_reply, "猎豹速度无敌");
		Ui.sentOverHttps("comment/create");
		// Tapping a comment row makes the next send a reply, which the hint shows by naming that
		// comment's author.
		tapRow(row(lv, "猎豹速度无敌"));
		assertEquals("回复罗伊斯的球迷", ((EditText) detail.findViewById(R.id.et_feed_msg)).getHint().toString());
		// A reply to one's own comment is listed with the reply prefix, the author's name and a
		// spaced colon before the text.
		send(detail, R.id.et_feed_msg, R.id.btn_send_reply, "自己回复自己");
		Ui.find(lv, "回复罗伊斯的球迷 :自己回复自己");
		// After a reply has been sent, the next send is a plain comment again, so its row holds
		// the text alone.
		send(detail, R.id.et_feed_msg, R.id.btn_send_reply, "再说一句");
		assertEquals("再说一句", ((TextView) Ui.find(lv, "再说一句")).getText().toString());
		// Clicking the like row is expected to set the button to one like. Clicking the button
		// afterwards is awaited as exactly one data row beyond headers and footers, showing the
		// user's name.
		detail.findViewById(R.id.rl_feedDetail_like).performClick();
		Ui.find(detail.findViewById(R.id.btn_feed_zan), "赞 1");
		detail.findViewById(R.id.btn_feed_zan).performClick();
		Ui.until(() -> lv.getAdapter().getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount() + 1);
		Ui.find(lv, "罗伊斯的球迷");
	}

	@Test
	public void newsPageListsTaggedNewsAndOpensDetailAndComments() {
		Ui.login("1", "黄黑小蜜蜂", "token-user-1");
		Activity main = home("新闻");
		View row = row(main, "罗伊斯续约至2020年");
		// The tag label carries a space on each side, so the searched text includes them.
		Ui.find(row, " 转会 ");
		row.findViewById(R.id.news_comment_num).performClick();
		Intent comments = Ui.started(main);
		assertEquals("2", comments.getBundleExtra("comment").getString("comment_object_id"));
		tapRow(row);
		Intent news = Ui.started(main);
		assertEquals("0", news.getBundleExtra("newsEntity").getString("category"));
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
	}

	@Test
	public void newsDetailShowsTheArticleItsPicturesAndTakesCommentReplyLikeShare() {
		Ui.login("2", "威斯特法伦", "token-user-2");
		Activity main = home("新闻");
		tapRow(row(main, "主场4:0大胜沃尔夫斯堡，多特蒙德重回榜首"));
		Activity detail = Ui.open(Ui.started(main));
		View root = detail.getWindow().getDecorView();
		WebView web = detail.findViewById(R.id.wb_news);
		ShadowWebView page = shadowOf(web);
		assertEquals("http://api.fanclub.example/pages/news/1.html", page.getLastLoadedUrl());
		// Robolectric's WebView loads no page, so the client's onPageFinished is called directly.
		// It is expected to load a javascript: URL that hooks pictures to imagelistner.
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:") && page.getLastLoadedUrl().contains("imagelistner.openImage"));
		((JavascriptInterface) page.getJavascriptInterface("imagelistner")).openImage("http://img.fanclub.example/seed/news1-body.png");
		assertEquals("http://img.fanclub.example/seed/news1-body.png", Ui.started(detail).getStringArrayListExtra("pics").get(0));
		ListView lv = detail.findViewById(R.id.newsdetail_listview);
		TextView good = (TextView) row(lv, "大胜！继续保持").findViewById(R.id.txt_good_num);
		int likes = Integer.parseInt(good.getText().toString());
		good.performClick();
		Ui.until(good::isSelected);
		assertEquals(String.valueOf(likes + 1), good.getText().toString());
		send(detail, R.id.et_msg, R.id.btn_news_send, "四球大胜");
		tapRow(row(lv, "四球大胜"));
		send(detail, R.id.et_msg, R.id.btn_news_send, "回复一下");
		Ui.find(lv, "回复威斯特法伦 :回复一下");
		send(detail, R.id.et_msg, R.id.btn_news_send, "再评一句");
		assertEquals("再评一句", ((TextView) Ui.find(lv, "再评一句")).getText().toString());
		Ui.find(root, "分享").performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/**
	 * The short 470dp height keeps the liked comment low in the list, so scrolling up 2000 pixels
	 * takes its row off screen.
	 */
	@Test
	@Config(qualifiers = "w400dp-h470dp")
	public void aLikedCommentKeepsItsCountWhenScrolledBack() {
		Ui.login("4", "南看台之声", "token-user-4");
		Bundle msg = new Bundle();
		msg.putString("id", "1");
		msg.putString("category", "0");
		ListView lv = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("fromMsg", msg))
				.findViewById(R.id.newsdetail_listview);
		// Each check scrolls 2000 pixels down first, so the list keeps moving until the comment's
		// text is among the shown texts.
		Ui.until(() -> { lv.scrollListBy(2000); return Ui.texts(lv).contains("大胜！继续保持"); });
		TextView good = (TextView) row(lv, "大胜！继续保持").findViewById(R.id.txt_good_num);
		// The expected count is the shown one plus one, for example "3" becomes "4", kept as text
		// to compare with the rebound row.
		String likes = String.valueOf(Integer.parseInt(good.getText().toString()) + 1);
		good.performClick();
		Ui.until(good::isSelected);
		lv.scrollListBy(-2000); // its row leaves the screen and is bound anew on the way back
		lv.scrollListBy(2000);
		// The row is looked up again because the view held before may now be bound to another
		// comment.
		TextView again = (TextView) row(lv, "大胜！继续保持").findViewById(R.id.txt_good_num);
		assertEquals(likes, again.getText().toString());
		assertTrue(again.isSelected());
	}

	@Test
	public void scheduleShowsMonthsResultsAndOpensReportsOrTheVipNotice() {
		Ui.login("2", "威斯特法伦", "token-user-2");
		Activity main = home("赛程");
		View row = row(main, "沃尔夫斯堡");
		assertEquals("4:0", ((TextView) row.findViewById(R.id.txt_match_result)).getText().toString());
		assertEquals("主场", ((TextView) row.findViewById(R.id.txt_standpoint)).getText().toString());
		// The day label is two digits, a space and a weekday character, for example "05 周三".
		assertTrue(((TextView) row.findViewById(R.id.txt_day)).getText().toString().matches("\\d\\d 周."));
		// Rows are picked by opponent name; the delayed match shows its state where a score would
		// be.
		assertEquals("延迟", ((TextView) row(main, "奥格斯堡").findViewById(R.id.txt_match_result)).getText().toString());
		assertEquals("客场", ((TextView) row(main, "帕德博恩").findViewById(R.id.txt_standpoint)).getText().toString());
		assertTrue(((TextView) row(main, "帕德博恩").findViewById(R.id.txt_match_title)).getText().toString().contains("月"));
		tapRow(row);
		Intent report = Ui.started(main);
		assertEquals("1", report.getStringExtra("Match"));
		Activity detail = Ui.open(report);
		Ui.find(detail.getWindow().getDecorView(), "大胜！继续保持");
		// Tapping this row opens no screen. Instead, a notice with an OK button appears in the
		// main window and is hidden by that button.
		tapRow(row(main, "沙尔克04"));
		View ok = main.getWindow().getDecorView().findViewById(R.id.btn_ok);
		Ui.find(main.getWindow().getDecorView(), "贵宾");
		ok.performClick();
		assertFalse(ok.isShown());
	}

	@Test
	public void anArticleOpenedFromAMessageShowsItsComments() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Bundle msg = new Bundle();
		msg.putString("id", "7");
		msg.putString("category", "1");
		Activity detail = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("fromMsg", msg));
		Ui.find(detail.getWindow().getDecorView(), "长知识了");
		Ui.sentOverHttps("news/detail");
		// After one successful load the login is switched to an expired token and the list is
		// pulled. The title must still show the category's name, "百科" for category "1", so the
		// loaded article is kept.
		Ui.login("3", "罗伊斯的球迷", "token-expired");
		FeedTest.pull(detail.findViewById(R.id.newsdetail_listview));
		assertEquals("百科", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void playerPageOpensThePlayersHome() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity main = home("球员");
		tapRow(row(main, "胡梅尔斯"));
		assertEquals("103", Ui.started(main).getStringExtra("userId"));
	}

	@Test
	public void playerHomeShowsHeaderFeedsCommentsAndTheHeroPage() {
		Ui.login("1", "黄黑小蜜蜂", "token-user-1");
		Activity main = home("球员");
		tapRow(row(main, "罗伊斯"));
		Activity player = Ui.open(Ui.started(main));
		View root = player.getWindow().getDecorView();
		Ui.find(root, "位置：中场");
		Ui.find(root, "惯用脚：右脚");
		Ui.find(root, "年龄：");
		Ui.find(root, "今晚的胜利太棒了！");
		Ui.sentOverHttps("feed/my_list");
		player.findViewById(R.id.btn_player_comment).performClick();
		send(player, R.id.et_player_msg, R.id.btn_player_send_reply, "永远的队长");
		Ui.find(player.findViewById(R.id.lv_player), "永远的队长");
		tapRow(row(root, "罗伊斯加油，永远支持你"));
		send(player, R.id.et_player_msg, R.id.btn_player_send_reply, "一起加油");
		Ui.find(player.findViewById(R.id.lv_player), "回复黄黑小蜜蜂 :一起加油");
		send(player, R.id.et_player_msg, R.id.btn_player_send_reply, "再评一句");
		assertEquals("再评一句", ((TextView) Ui.find(player.findViewById(R.id.lv_player), "再评一句")).getText().toString());
		player.findViewById(R.id.txt_player_url).performClick();
		Activity page = Ui.open(Ui.started(player));
		assertEquals("罗伊斯：多特蒙德之子", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("http://api.fanclub.example/pages/hero/101.html", shadowOf((WebView) page.findViewById(R.id.wb_hero)).getLastLoadedUrl());
	}

	@Test
	public void aPlayerWithoutAHeroPageSaysComingSoon() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity main = home("球员");
		tapRow(row(main, "魏登费勒"));
		Activity player = Ui.open(Ui.started(main));
		Ui.find(player.getWindow().getDecorView(), "位置：守门员");
		player.findViewById(R.id.txt_player_url).performClick();
		Ui.toast("敬请期待");
	}

	@Test
	public void anExpiredLoginEndsTheDetailListsRefreshesAndASendLeadsToLogIn() {
		// Each detail screen is opened straight from an intent under an expired token. The first
		// load shows an error toast, the pulls and the like must not hang, and a send must start
		// Login1Activity.
		Ui.login("3", "罗伊斯的球迷", "token-expired");
		Activity ins = Ui.open(new Intent(RuntimeEnvironment.getApplication(), InsDetailActivity.class).putExtra("feedId", "27"));
		Ui.until(() -> ShadowToast.showedToast("加载异常"));
		FeedTest.pull(ins.findViewById(R.id.feed_detail_lv));
		ins.findViewById(R.id.btn_feed_zan).performClick();
		FeedTest.pull(ins.findViewById(R.id.feed_detail_lv));
		send(ins, R.id.et_feed_msg, R.id.btn_send_reply, "还在吗");
		assertEquals(Login1Activity.class.getName(), Ui.started(ins).getComponent().getClassName());
		Bundle msg = new Bundle();
		msg.putString("id", "7");
		msg.putString("category", "1");
		Activity news = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("fromMsg", msg));
		Ui.until(() -> ShadowToast.showedToast("获取数据异常"));
		ListView newsList = news.findViewById(R.id.newsdetail_listview);
		FeedTest.drag(newsList); // with no detail loaded the refresh ends at once
		Ui.until(() -> !Ui.texts(newsList).contains("正在刷新"));
		send(news, R.id.et_msg, R.id.btn_news_send, "还在吗");
		assertEquals(Login1Activity.class.getName(), Ui.started(news).getComponent().getClassName());
		// The player screen still shows its header under the expired token, so only its list pulls
		// and the comment button are exercised.
		Activity player = Ui.open(new Intent(RuntimeEnvironment.getApplication(), PlayerInfoActivity.class).putExtra("userId", "101"));
		Ui.find(player.getWindow().getDecorView(), "位置：中场");
		FeedTest.pull(player.findViewById(R.id.lv_player));
		player.findViewById(R.id.btn_player_comment).performClick();
		FeedTest.pull(player.findViewById(R.id.lv_player));
	}

	@Test
	public void insAndNewsRefreshesEndAfterTheLoginExpired() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity main = home("墙外");
		View ins = row(main, "一如既往地快。");
		MyApplication.instace().setToken("expired");
		// A row's parent is its page's ListView, which is pulled after the token has changed; the
		// news page is pulled the same way before the load error toast is expected.
		FeedTest.pull((ListView) ins.getParent());
		Ui.find(main.findViewById(R.id.indicator), "新闻").performClick();
		View news = row(main, "罗伊斯续约至2020年");
		FeedTest.pull((ListView) news.getParent());
		Ui.toast("加载异常");
	}

	/** The home screen showing one of its pages. */
	private static Activity home(String page) {
		Activity main = Launch.startFromLauncher();
		// The page argument must be one of the indicator's titles, since the tab is found by that
		// text.
		Ui.find(main.findViewById(R.id.indicator), page).performClick();
		return main;
	}

	/** The list row that shows the text, on the home page shown. */
	private static View row(Activity main, String text) {
		ViewPager pager = main.findViewById(R.id.pager);
		// The search starts from the view of the fragment the adapter returns for the pager's
		// current position, so rows on other pages are not matched.
		return row(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), text);
	}

	private static View row(View root, String text) {
		View[] v = new View[1];
		// The condition keeps the found view in v[0] while the whole-text search repeats.
		Ui.until(() -> (v[0] = exactly(root, text)) != null);
		// Climbing stops at the view whose parent is a ListView, giving the row that tapRow and
		// getPositionForView expect.
		while (!(v[0].getParent() instanceof ListView)) {
			v[0] = (View) v[0].getParent();
		}
		return v[0];
	}

	private static View exactly(View v, String text) {
		// Only shown views count, and a hidden group is never searched into, so text on a page or
		// view that is not visible never matches.
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		// Children are searched depth first in layout order, so the first shown match wins.
		for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = exactly(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static void tapRow(View row) {
		ListView lv = (ListView) row.getParent();
		int pos = lv.getPositionForView(row);
		// Passing the row's position and its adapter id hands the item click listener the same
		// values a real tap would.
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	private static void send(Activity a, int edit, int button, String text) {
		((EditText) a.findViewById(edit)).setText(text);
		a.findViewById(button).performClick();
	}
}
