/*
 * Shows a paged list of activities fetched by POST, and opens a detail screen when an item is
 * tapped. onResume and pull-to-refresh request page 0 in mode 0, and load-more requests the next
 * page in mode 1. loadData sends the request, and its listeners apply the reply to the list field,
 * which is shared with ActivitiesAdapter. Mode 0 clears the list before adding items and mode 1
 * appends them, and both then notify the adapter.
 */
package com.torverex.duomeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.adapter.ActivitiesAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.ActivityListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TabActivityFragment extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View rootView;
	private AutoListView mLv;
	private final static String TAG = "TabActivityFragment";

	private ActivitiesAdapter adapter = null;
	/**
	 * The adapter is built over this exact list instance, so replies must change it in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<ActivityEntity> list = new ArrayList<ActivityEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_activity_fragment, null);
		// initView looks up views inside rootView, so it has to run after the inflate above.
		initView();
		return rootView;
	}

	private void initView() {
		mLv = (AutoListView) rootView.findViewById(R.id.activity_item_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		adapter = new ActivitiesAdapter(getActivity(), list);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d(TAG, "活动首页点击" + arg2 + " long " + arg3);
				// The row id arg3, cast to int, is used as the adapter index rather than the click
				// position arg2.
				ActivityEntity item = (ActivityEntity) adapter.getItem((int)arg3);
				Intent intent = new Intent(getActivity(), ActivityDetail.class);
				intent.putExtra("activityId", item.getActivity_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动首页");
		// Every resume reloads the first page, so coming back from the detail screen replaces
		// whatever was loaded before with fresh data.
		loadData(0, mLv.getPageSize(), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动首页");
	}

	@Override
	public void onLoad() {
		// The next page index is the number of items already shown divided by the page size, using
		// integer division. For example, 40 items with a page size of 20 requests page 2, and 45
		// items also gives 45 / 20 = 2.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);
	}

	/**
	 * what selects how the reply is applied: 0 replaces the list and 1 appends to it. pageSize and
	 * curPage are sent to the server as "c" and "p".
	 */
	public void loadData(int what, int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		map.put("city", MyApplication._instance.getLocalCity());
		Log.d(TAG, "活动列表 p=" + curPage + " c=" + pageSize);

		// The anonymous listeners capture what from this call, so each reply is applied in the
		// mode of the request that produced it.
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/activity/list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d(TAG, "活动列表 " + response.toString());
							ActivityListResponse resp = JSON.parseObject(
									response.toString(),
									ActivityListResponse.class);
							// Only state "0" counts as success. Any other state ends the refresh or
							// load, shows a toast and leaves the list untouched. A null response or
							// state throws and is swallowed by the catch below.
							if (!resp.getState().equals("0")) {
								mLv.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "获取数据异常");
							} else {
								List<ActivityEntity> tmp = resp
										.getActivity_list();
								switch (what) {
								case 0: {
									mLv.onRefreshComplete();
									list.clear();
									// On refresh the view's current size is reset to 0 before the
									// new page's count is reported through setResultSize below.
									mLv.setCurrentSize(0);
									if (tmp != null)
										list.addAll(tmp);
								}
									break;
								case 1: {
									mLv.onLoadComplete();
									if (tmp != null)
										list.addAll(tmp);
								}
									break;
								}
								// The count of this page alone, or 0 when the server sent no list,
								// is passed on after either mode, before the adapter redraws.
								mLv.setResultSize(tmp == null ? 0 : tmp.size());
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							// The end of the refresh or load and the toast come first because
							// networkResponse can be null for errors with no HTTP reply. The log line
							// would then throw into the empty catch.
							mLv.onRequestFailed(what);
							ToastMgr.showShort(getActivity(), "网络异常");
							Log.i(TAG,
									"网络异常"
											+ error.networkResponse.statusCode
											+ "-----"
											+ error.networkResponse.toString());
						} catch (Exception e) {
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}
}
