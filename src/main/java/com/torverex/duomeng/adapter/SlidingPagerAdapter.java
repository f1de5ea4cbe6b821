/*
 * Supplies the two organization pages to a ViewPager and keeps a reference to each live page, so
 * the host can keep a shared scrolling header in step with them. The host sets its listener first.
 * Every page instantiated after that is handed the listener and stored by position in
 * scrollTabHolders.
 */
package com.torverex.duomeng.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.torverex.duomeng.fragment.OrgDynamicFragment;
import com.torverex.duomeng.fragment.OrgMemberFragment;
import com.torverex.duomeng.fragment.ScrollTabHolder;
import com.torverex.duomeng.fragment.ScrollTabHolderFragment;

/**
 * 组织详情的分页adapter：动态、成员
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {
	private SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
	private ScrollTabHolder listener;

	public SlidingPagerAdapter(FragmentManager fm, Activity activity, ViewPager viewPager) {
		super(fm);
	}

	/**
	 * Call this before any page is instantiated; pages created earlier keep whatever listener they
	 * were given, possibly null.
	 */
	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		this.listener = listener;
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return scrollTabHolders;
	}

	// 所有页面都留在内存中
	public int getCacheCount() {
		return PageAdapterTab.values().length;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == PageAdapterTab.PAGE_TAB1.fragmentId) {
			return new OrgDynamicFragment();
		}
		return new OrgMemberFragment();
	}

	// 新建或恢复的页面都登记并接上滚动监听
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cast requires every page to extend ScrollTabHolderFragment. Doing the registration
		// here rather than in getItem also covers fragments the fragment manager restores, which
		// never pass through getItem.
		ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
		fragment.setScrollTabHolder(listener);
		scrollTabHolders.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return PageAdapterTab.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes the enum by position, so enum declaration order must match page order.
		return PageAdapterTab.values()[position].title;
	}
}
