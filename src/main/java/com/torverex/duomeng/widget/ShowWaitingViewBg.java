/*
 * Holds one RefreshViewBg per instance, created on the first show and placed on top of the
 * activity's window through CommonMethods. Later show and hide calls toggle that same view.
 */
package com.torverex.duomeng.widget;

import android.app.Activity;
import android.view.View;

import com.torverex.duomeng.utils.CommonMethods;

public class ShowWaitingViewBg {

	private RefreshViewBg refreshView;

	private Activity activity;

	private void initRefreshingView() {
		// Built only once; a later call passing another activity still reuses the view added to
		// the first one.
		if (refreshView == null) {
			refreshView = new RefreshViewBg(activity);
			CommonMethods.addViewInWindowTop(activity, refreshView);
			refreshView.setVisibility(View.GONE);
		}
	}

	public void showRefreshingView(String text, Activity context) {
		activity = context;
		initRefreshingView();
		refreshView.show(text);
	}


	public void showRefreshingView(Activity context) {
		activity = context;
		initRefreshingView();
		refreshView.show();
	}

	public void hideRefreshingView() {
		if (activity == null) {// 还没显示过，没有要隐藏的
			return;
		}
		// Reuses the view built by the earlier show; the null check is only a guard.
		initRefreshingView();
		refreshView.dismiss();
	}

}
