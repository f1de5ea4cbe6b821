package com.torverex.duomeng.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Static view helpers: overlaying a full-screen view, dip-to-pixel rounding, sizing a ListView to
 * its content, and hiding the keyboard.
 */
public class CommonMethods {

	/** 把View铺满盖在画面最上层（等待框、提示框） */
	public static void addViewInWindowTop(Activity activity, View view) {
		// addContentView adds the view beside the existing content, and views added later draw
		// above, so it covers the screen.
		activity.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static int dipTopx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 1.75 is
		// 17.5, plus 0.5 is 18.
		return (int) (dip * density + 0.5f);
	}

	/** 嵌套在ScrollView中的ListView按所有条目设置高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int w = listView.getWidth();
		// Before layout the width is 0, so items are then measured with no width limit rather than
		// at zero width.
		int width = w > 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a fresh view for every
			// position, just for measuring.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items: three items of 100px with a 2px divider
		// give 306.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 收起键盘 */
	public static void showAndDideSoftInput(Activity activity) {
		// Does nothing when no view has focus.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
