/*
 * Base for pager pages that pass list scrolling on to a holder; SlidingPagerAdapter injects that
 * holder when it instantiates the page.
 */
package com.torverex.duomeng.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * 带头部联动的分页fragment基类：把列表滚动转给持有头部的activity
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {
	/**
	 * Null until the adapter sets it, so a subclass must check it before forwarding anything.
	 */
	protected ScrollTabHolder scrollTabHolder;
	private int fragmentId;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	/**
	 * Both callbacks are empty defaults, so a page overrides only the ones it needs.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}

	@Override
	public void onHeaderScroll(boolean refreshing, int scrollY, int pagePosition) {
	}
}
