/*
 * Enumerates the organization detail pages in swipe order; SlidingPagerAdapter takes the page
 * count and titles from here, and indexes values() by position, so declaration order must match
 * fragmentId.
 */
package com.torverex.duomeng.adapter;

/**
 * 组织详情的分页：fragmentId即页码
 */
public enum PageAdapterTab {
	PAGE_TAB1(0, "动态"),
	PAGE_TAB3(1, "成员");

	public final int fragmentId;
	public final String title;

	private PageAdapterTab(int fragmentId, String title) {
		this.fragmentId = fragmentId;
		this.title = title;
	}
}
