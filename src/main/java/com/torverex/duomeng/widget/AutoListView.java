/*
 * A ListView that runs pull-to-refresh from its own touch handling and load-more from its own
 * scroll listener, and reports both to listeners the caller sets. Pulling moves the state through
 * NONE, PULL, RELEASE and REFRESHING, which setState shows as header text and as top padding on
 * the header's holder; the caller ends a refresh with onRefreshComplete or onRequestFailed(0).
 * Load-more starts when scrolling stops with the footer visible, then waits for onLoadComplete,
 * and stops for good once setResultSize reports a short page.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torverex.duomeng.utils.CommonMethods;

/**
 * 下拉刷新、滚到底部加载更多的ListView。头部（刷新行）、尾部（加载更多行）和调用者加的头部都不可点选，
 * 点击它们不会走到onItemClick。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private TextView header, footer;
	private FrameLayout headerRow;
	private int headerHeight;
	private int state = NONE;
	/**
	 * -1 means no pull is in progress, because the touch began while the list was not at its top.
	 */
	private float startY = -1;
	private boolean isLoading, isLoadFull;
	private int pageSize = 20;
	private int currentSize = 0;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = CommonMethods.dipTopx(context, 50);
		header = newRow(context, "下拉刷新", headerHeight);
		header.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight));
		header.setVisibility(GONE);
		// The FrameLayout holder lets negative top padding slide the header partly out of view
		// while it is being pulled.
		headerRow = new FrameLayout(context);
		headerRow.addView(header);
		super.addHeaderView(headerRow, null, false);
		footer = newRow(context, "加载更多", CommonMethods.dipTopx(context, 45));
		super.addFooterView(footer, null, false);
		// The list is its own scroll listener; calling setOnScrollListener from outside would
		// replace it and end load-more.
		super.setOnScrollListener(this);
	}

	private TextView newRow(Context context, String text, int height) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xFF9E9E9E);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		tv.setHeight(height);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return tv;
	}

	/** 调用者加的头部同样不可点选 */
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		onRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		onLoadListener = l;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		setState(NONE, 0);
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		isLoading = false;
	}

	/** 请求失败：结束这次的下拉刷新（what 0）或加载更多（what 1），列表不会一直停在刷新中、加载中 */
	public void onRequestFailed(int what) {
		if (what == 0) {
			onRefreshComplete();
		} else {
			onLoadComplete();
		}
	}

	/** 本次请求返回的条数：少于一页时说明已全部加载 */
	public void setResultSize(int resultSize) {
		currentSize += resultSize;
		// With pageSize 20, a result of 12 sets isLoadFull and blocks further loads; a full 20
		// allows the next one.
		isLoadFull = resultSize < pageSize;
		footer.setText(isLoadFull ? "已全部加载" : "加载更多");
	}

	private void setState(int s, int pull) {
		state = s;
		switch (s) {
		case NONE:
			header.setText("下拉刷新");
			break;
		case PULL:
		case RELEASE:
			header.setText(s == PULL ? "下拉刷新" : "松开刷新");
			// Reveals pull pixels of the header: with a 150 px header, pull 60 gives padding -90.
			headerRow.setPadding(0, pull - headerHeight, 0, 0);
			break;
		case REFRESHING:
			header.setText("正在刷新...");
			headerRow.setPadding(0, 0, 0, 0);
			break;
		}
		header.setVisibility(s == NONE ? GONE : VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull may start only while the header holder, position 0, is the first row on
			// screen.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// If the list reaches its top during a move, the pull starts from this point.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// Half the finger travel, so 400 px down gives a pull of 200; moving back above
				// the start folds the header.
				int pull = (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setState(pull > headerHeight ? RELEASE : PULL, pull);
				} else if (state != NONE) {
					setState(NONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a release past the header height, with a listener set, starts a refresh.
			// Anything else folds the header, unless a refresh is already running.
			if (state == RELEASE && onRefreshListener != null) {
				setState(REFRESHING, 0);
				onRefreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(NONE, 0);
			}
			break;
		}
		// ListView still gets every event, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行（加载更多行）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull
				&& onLoadListener != null && state != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1) {
			// Set before onLoad, so another idle scroll during the request cannot start the same
			// page again. getCount includes the header and footer, so the last position is the
			// footer row.
			isLoading = true;
			footer.setText("加载中...");
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
