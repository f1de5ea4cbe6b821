/*
 * Hosts the five home sub-tabs in a ViewPager, with a TabPageIndicator showing their titles.
 * onCreateView wires the pager and indicator first and then creates the five child fragments and
 * adds them to list in title order. The adapter reads list only when the pager asks for a page, so
 * list must already hold a fragment for each title index by then. The page-change listener set on
 * the indicator has empty callbacks.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torverex.duomeng.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabShouyeFragment extends BaseFragment {
	private ViewPager vp;
	private TabPageIndicator indicator;
	private View rootView;
	private final static String TAG = "TabShouyeFragment";
	/**
	 * Titles pair with the entries of list by index, and getCount returns this length, so the two
	 * must stay the same size and in the same order.
	 */
	private final static String[] TITLE = new String[]

	{ "动态", "墙外", "新闻", "赛程", "球员" };

	private static final String CATEGORY_NEWS = "0";
	private static final String CATEGORY_ENCYCLOPEDIA = "1";

	private Fragment feedFragment;
	private TabShouyeInsFragment insFragment;
	private Fragment newsFragment;
	private Fragment matchFragment;
	private Fragment playerFragment;
	/**
	 * The index of each fragment in this list is its page position in the pager.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_shouye_fragment, null);
		// initView runs before list is filled; the adapter looks fragments up only later, through
		// getItem.
		initView();

		feedFragment = new ShouYeFeedItemFragment();
		insFragment = new TabShouyeInsFragment();
		newsFragment = new ShouYeNewsItemFragment();
		matchFragment = new ShouYeMatchInfoFragment();
		playerFragment = new ShouYePlayerFragment();

		list.add(feedFragment);
		list.add(insFragment);
		list.add(newsFragment);
		list.add(matchFragment);
		list.add(playerFragment);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility hint is only logged here and changes no state.
		if (isVisibleToUser) {
			Log.d(TAG, "isVisibleToUser, true");
		} else {
			Log.d(TAG, "isVisibleToUser, false");
		}
	}

	private void initView() {
		TabPagerIndicatorAdapter adapter = new TabPagerIndicatorAdapter(
				getFragmentManager());

		vp = (ViewPager) rootView.findViewById(R.id.pager);
		vp.setAdapter(adapter);

		indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageSelected(int position) {
			}
		});
	}

	class TabPagerIndicatorAdapter extends FragmentPagerAdapter {

		public TabPagerIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same fragment instance each time; list is filled once in onCreateView.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE, even though getCount already limits
			// positions to 0 through 4.
			return TITLE[position % TITLE.length];
		}
	}

}
