// Stand-in for the vendored pull-to-refresh library (package "refreash"): a ListView that refreshes on a
// pull down at its top and asks for more when its last row comes into view. Row 0 of the list is the
// library's own empty header; callers' headers follow it.
package refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public interface OnHeaderScrollListener {
		/** value: the pull scroll, negative while pulled down; istop: the list shows its top. */
		void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
	}

	private AbsListView.OnScrollListener onScrollListener;
	private OnHeaderScrollListener onHeaderScrollListener;
	/** The row count when "more" was last asked for: asked once per count. */
	private int pullUpTotal = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		FrameLayout top = new FrameLayout(context);
		top.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		lv.addHeaderView(top, null, false);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				ListView list = (ListView) view;
				int rows = total - list.getHeaderViewsCount() - list.getFooterViewsCount();
				if (rows > 0 && first + visible >= total && total != pullUpTotal && !isRefreshing()) {
					pullUpTotal = total;
					callPullUp();
				}
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, first, visible, total);
				}
			}
		});
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		View first = lv.getChildAt(0);
		return lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getPaddingTop();
	}

	@Override
	protected void onPullScroll(boolean refreshing, int value) {
		if (onHeaderScrollListener != null) {
			onHeaderScrollListener.onHeaderScroll(refreshing, isReadyForPullStart(), value);
		}
	}

	@Override
	protected void onRefreshStarted() {
		pullUpTotal = -1;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		onHeaderScrollListener = listener;
	}
}
