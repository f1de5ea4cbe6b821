/*
 * A Scroller whose two startScroll overloads both ignore any duration they are given and use
 * mScrollDuration, so every page change takes that long. setScrollDuration only affects scrolls
 * started after it is called.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 替换ViewPager的mScroller（反射注入），让banner翻页滑得慢一些。
 */
public class ViewPagerScroller extends Scroller {

	/** 翻页时长（毫秒） */
	private int mScrollDuration = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}
