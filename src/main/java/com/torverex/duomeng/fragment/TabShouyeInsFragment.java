/*
 * Shows a paged feed list, requested with type "0,1,2" and source "2", with pull-to-refresh and
 * load-more, and keeps it in step with EventBus events. It registers on the bus and loads the
 * first page in onCreateView rather than on resume, and it unregisters in onDestroy. A
 * RefreshEvent reloads the list only while the last visibility hint was true. A CommentEvent
 * adjusts the comment count of the item at the position last given to setPosition. Replies replace
 * or append items in the list shared with TabInsAdapter.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.TabInsAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.CommentEvent;
import com.torverex.duomeng.event.RefreshEvent;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TabShouyeInsFragment extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private final String TAG = "TabShouyeInsFragment";
	private View rootView;
	private AutoListView mLv;

	/**
	 * The index in list that CommentEvent checks. It starts at 0 and changes only through
	 * setPosition.
	 */
	private int mlvPosition;

	private TabInsAdapter adapter = null;
	private List<FeedEntity1> list = new ArrayList<FeedEntity1>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item_shouye, null);
		initView();
		// The check stops a second register call when the view is recreated while this fragment is
		// still registered; greenrobot EventBus throws on a double registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// 获取数据
		loadData(0, mLv.getPageSize(), 0);
		return rootView;
	}

	private void initView() {
		mLv = (AutoListView) rootView.findViewById(R.id.shouye_item_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		adapter = new TabInsAdapter(getActivity(), list);
		adapter.setParent(this);
		mLv.setAdapter(adapter);

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页墙外");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页墙外");
	}

	/**
	 * Follows the latest visibility hint and starts false, so a RefreshEvent that arrives before
	 * any hint is ignored.
	 */
	boolean isRefresh = false;

	public void onEventMainThread(RefreshEvent event) {
		Log.d(TAG, "----------------RefreshEvent= " + isRefresh);
		if (isRefresh) {
			onRefresh();
			// Setting the selection is posted to the main thread's queue, so it runs after the
			// current event handling finishes and does not wait for the new reply.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mLv.setSelection(1);
				}
			});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isRefresh = isVisibleToUser;
		} else {
			isRefresh = false;
		}
	}

	@Override
	public void onLoad() {
		// The next page is items shown divided by page size, for example 20 / 20 = 1.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);
	}

	/**
	 * Stores the position that the next CommentEvent will check.
	 */
	public void setPosition(int position) {
		mlvPosition = position;
	}

	public void onEventMainThread(CommentEvent event) {
		// Only the item at the stored position is checked, and only while the list still reaches
		// that position. Its count changes only for a feed comment (type "2") whose id matches that
		// item. For example, a count of "5" with num 1 becomes "6". A non-numeric count makes
		// Integer.valueOf throw.
		if (mlvPosition >= list.size()) {
			return;
		}
		FeedEntity1 item = list.get(mlvPosition);

		Log.d(TAG, "=====postion 1 " + item.getFeed_id());
		Log.d(TAG, "=====postion 2 " + event.comment_object_id);
		String feedId = item.getFeed_id();
		if (event.comment_type.equals("2") && event.comment_object_id.equals(feedId)) {
			int total = Integer.valueOf(item.getFeed_comment_count());
			total += event.num;
			item.setFeed_comment_count(total + "");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * what 0 replaces the list and what 1 appends to it. The fixed "type" and "source" values are
	 * sent along with the page "p" and count "c".
	 */
	private void loadData(int what, int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("type", "0,1,2");
		map.put("source", "2");
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "ins arg0" + response.toString());
							FeedListResponse resp = JSON.parseObject(
									response.toString(),
									FeedListResponse.class);
							// A non-zero state only ends the refresh or load, without a toast, and
							// leaves the list as it was.
							if (resp.getState().equals("0")) {
								List<FeedEntity1> tmp = resp.getFeed_list();
								switch (what) {
								case 0: {
									mLv.onRefreshComplete();
									// On refresh the current size is reset to 0 and the list is
									// emptied before the new items are added.
									mLv.setCurrentSize(0);
									list.clear();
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
								// Both modes report the size of this page alone, or 0 when no feed
								// list came back.
								mLv.setResultSize(tmp == null ? 0 : tmp.size());
								adapter.notifyDataSetChanged();
							} else {
								mLv.onRequestFailed(what);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							// The refresh or load is ended before the log line, because that line
							// throws when networkResponse is null.
							mLv.onRequestFailed(what);
							ToastMgr.showShort(getActivity(), "网络异常");
							Log.i(TAG,
									"网络异常"
											+ error.networkResponse.statusCode
											+ "-----"
											+ error.networkResponse.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so RefreshEvent and CommentEvent keep
		// arriving while only the view is destroyed, until the fragment itself is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
