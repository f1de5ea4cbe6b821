/*
 * Robolectric tests that start the app, click its tabs and let Ui.until poll the main looper until
 * the awaited rows, login button or toast appear, failing after about twenty seconds. In the last
 * test Ui.login must run before the launch, and the token turns "expired" only after it.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.common.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts from its launcher into the home screen, and each tab shows its content. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherLeadsToTheHomeFeed() {
		Activity main = Launch.startFromLauncher();
		// Ui.texts does not wait, so the row must already be shown when startFromLauncher returns.
		assertTrue(Ui.texts(main.findViewById(R.id.shouye_item_listview)).contains("今晚的比赛太精彩了"));
	}

	@Test
	public void turningThePhoneShowsOneTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.recreate();
		ViewGroup tabs = c.get().findViewById(R.id.main_content);
		// Counted after recreate, so views added again on the rebuild would push this past four.
		assertEquals(4, tabs.getChildCount());
		Ui.until(() -> c.get().findViewById(R.id.shouye_item_listview).isShown());
	}

	@Test
	public void everyTabShowsItsContent() {
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_activity).performClick();
		ListView activities = main.findViewById(R.id.activity_item_listview);
		// The adapter counts headers and footers too: with one of each, a count of 2 keeps waiting
		// and 3 means a data row has loaded.
		Ui.until(() -> activities.isShown() && activities.getAdapter().getCount() > activities.getHeaderViewsCount() + activities.getFooterViewsCount());
		main.findViewById(R.id.tab_org).performClick();
		ListView clubs = main.findViewById(R.id.org_listview);
		Ui.until(() -> clubs.isShown() && clubs.getAdapter().getCount() > clubs.getHeaderViewsCount() + clubs.getFooterViewsCount());
		main.findViewById(R.id.tab_me).performClick();
		Ui.until(() -> main.findViewById(R.id.btn_login).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.me_content).getVisibility());
		main.findViewById(R.id.tab_shouye).performClick();
		Ui.until(() -> main.findViewById(R.id.shouye_item_listview).isShown());
	}

	@Test
	public void theActivitiesAndClubsRefreshesEndAfterTheLoginExpired() {
		Ui.login("3", "罗伊斯的球迷", "token-user-3");
		Activity main = Launch.startFromLauncher();
		// Set after the launch, so only requests made from here on carry it.
		MyApplication.instace().setToken("expired");
		main.findViewById(R.id.tab_activity).performClick();
		FeedTest.pull(main.findViewById(R.id.activity_item_listview));
		Ui.toast("获取数据异常");
		main.findViewById(R.id.tab_org).performClick();
		FeedTest.pull(main.findViewById(R.id.org_listview));
		Ui.toast("获取组织列表失败");
	}
}
