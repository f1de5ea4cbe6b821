/*
 * Contract between the list tabs and their host: tabs report list scrolling and header drags with
 * their page position, and the host asks a tab to realign its list by a vertical offset through
 * adjustScroll.
 */
package com.torverex.duomeng.fragment;

import android.widget.AbsListView;

public interface ScrollTabHolder
{

    /**
     * 滑动view listview scrollview ...
     *
     * @param view 自动列表view
     * @param firstVisibleItem 第一个可见条目
     * @param visibleItemCount 可见条状项目数
     * @param totalItemCount 条目总数
     * @param pagePosition 当前fragment position
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                  int pagePosition);

    /**
     * 头部view 光截位置
     *
     * @param refreshing 刷新状态
     * @param scrollY 光截位置
     * @param pagePosition fragment position
     */
    void onHeaderScroll(boolean refreshing, int scrollY, int pagePosition);

    /**
     * 调整滑动位置， 竖直滑动
     *
     * @param scrollY
     *      the padding top value
     */
    void adjustScroll(int scrollY);
}
