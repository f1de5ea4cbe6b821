/*
 * Hosts four tab fragments, added once into main_content and then switched only by hide and show,
 * plus a publish button. showTab keeps `index` as the visible tab, and tapping that tab again
 * posts a RefreshEvent on EventBus instead. goPush turns push extras into a detail screen, both at
 * launch and when a new intent arrives. Publishing needs a login, so it opens the login screen
 * when there is none.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.RefreshEvent;
import com.torverex.duomeng.fragment.TabActivityFragment;
import com.torverex.duomeng.fragment.TabMeFragment;
import com.torverex.duomeng.fragment.TabOrganizationFragment;
import com.torverex.duomeng.fragment.TabShouyeFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 主界面：首页、活动、球迷会、我的四个标签和发布按钮。标签页只显示和隐藏，不替换。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Fragment[] fragments;
	private TextView[] tabs;
	/**
	 * -1 means no tab is visible yet, so the first showTab hides nothing and posts no refresh.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 四个标签页在下面新建：不恢复重建前的旧标签页，免得叠在新页上
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		fragments = new Fragment[] { new TabShouyeFragment(), new TabActivityFragment(),
				new TabOrganizationFragment(), new TabMeFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_shouye),
				(TextView) findViewById(R.id.tab_activity),
				(TextView) findViewById(R.id.tab_org), (TextView) findViewById(R.id.tab_me) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// All four are added hidden in one transaction; the array order must match the tabs
			// array, because the same index picks both.
			ft.add(R.id.main_content, fragments[i]).hide(fragments[i]);
			tabs[i].setOnClickListener(this);
		}
		ft.commit();
		findViewById(R.id.btn_publish).setOnClickListener(this);
		// Shows the first tab, while index is still -1.
		showTab(0);
		goPush(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Push intents that reach an existing instance arrive here instead of onCreate, so they
		// are routed the same way.
		goPush(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_publish) {
			startActivity(new Intent(this, MyApplication.isLogin() ? ChoosegotoActivity.class
					: Login1Activity.class));
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			// Compares view identity against the stored tab views.
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int i) {
		if (i == index) {
			// 再次点击当前标签：刷新
			EventBus.getDefault().post(new RefreshEvent());
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index >= 0) {
			ft.hide(fragments[index]);
			tabs[index].setSelected(false);
		}
		ft.show(fragments[i]).commit();
		tabs[i].setSelected(true);
		index = i;
		// Records app-wide whether the home tab (index 0) is the one showing.
		MyApplication.instace().setTabShouye(i == 0);
	}

	/** 推送在后台时经由主界面打开，与 ThirdPartyPushHandler 前台时打开的界面和参数一致 */
	private void goPush(Intent intent) {
		// Normal launches carry no "_JPUSH" bundle and open nothing extra.
		Bundle arg = intent.getBundleExtra("_JPUSH");
		if (arg == null) {
			return;
		}
		String type = arg.getString("type");
		String id = arg.getString("id");
		Intent go = null;
		// An unknown or missing type leaves go null, so nothing is started. Note that news passes
		// its id under the key "Match".
		if ("activity_pub".equals(type) || "activity_feed".equals(type)) {
			go = new Intent(this, ActivityDetail.class).putExtra("activityId", id);
		} else if ("news".equals(type)) {
			go = new Intent(this, NewsDetailActivity.class).putExtra("Match", id);
		} else if ("activity_update".equals(type)) {
			go = new Intent(this, ActivityMsg.class);
		} else if ("comment".equals(type)) {
			go = new Intent(this, DynamicActivity.class).putExtra("feedId", id);
		}
		if (go != null) {
			startActivity(go);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
