/*
 * Shows a paged list of news entries from category "1", loaded by POST requests through the
 * app-wide request queue and parsed with fastjson. Pull-to-refresh, the first load and every
 * resume call loadData with what=0, which replaces the shared list. Scrolling to the end calls
 * loadData with what=1, which appends to it. Both paths update the list view's state and then
 * notify the adapter.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.ShouYeNewsItemAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.model.NewsListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShouYeEncyclopediaItemFragment extends BaseFragment  implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener{
	private static final String TAG = "ShouYeEncyclopediaItemFragment";

	private ShouYeNewsItemAdapter adapter;
	private AutoListView mLv;
	private List<NewsEntity> list = new ArrayList<NewsEntity>();
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// With no parent passed, the layout's root view gets no layout parameters from a
		// container.
		rootView=inflater.inflate(R.layout.fragment_item_shouye, null);
		initView();
		return rootView;
	}
	
	private void initView(){
		mLv=(AutoListView)rootView.findViewById(R.id.shouye_item_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		adapter=new ShouYeNewsItemAdapter(getActivity(), list,"1");
		mLv.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the page always reloads from page 0 and replaces
		// the list.
		loadData(0, mLv.getPageSize(), 0);

	}
	
	@Override
	public void onLoad() {
		// The page index is the list view's current size divided by page size, e.g. 40 items at 20
		// per page requests page 2.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize()/mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);	
	}
	
	/**
	 * what selects the mode: 0 replaces the list and ends the refresh indicator, 1 appends and
	 * ends the load indicator.
	 */
	public void loadData(final int what, final int pageSize, final int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("category", "1");// 1百科
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/news/list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "新闻列表 " + arg0.toString());
							NewsListResponse resp = JSON.parseObject(
									arg0.toString(), NewsListResponse.class);
							// Only state "0" counts as success; any other state goes through
							// onRequestFailed with the same what, so the right indicator is reset.
							if (resp.getState().equals("0")) {
								List<NewsEntity> tmp = resp.getList();
								switch (what) {
								case 0:
									mLv.onRefreshComplete();
									// The current size is reset before the list is cleared, so
									// later paging starts from page 0 again.
									mLv.setCurrentSize(0);
									list.clear();
									if(tmp!=null){
										list.addAll(tmp);
									}
									break;
								case 1:
									mLv.onLoadComplete();
									if(tmp!=null){
										list.addAll(tmp);
									}
									break;
								}
								// A null page is reported as 0 results.
								mLv.setResultSize(tmp != null ? tmp.size() : 0);
								adapter.notifyDataSetChanged();
							} else {
								mLv.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "加载异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors, such as a null state, are treated like a failed
							// request.
							mLv.onRequestFailed(what);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							mLv.onRequestFailed(what);
							ToastMgr.showShort(getActivity(), "网络异常");
							// Any exception thrown while logging is swallowed, after the failure
							// has already been reported.
							Log.i(TAG, "网络异常" + arg0.networkResponse.statusCode+ "-----" + arg0.networkResponse.toString());

						} catch (Exception e) {
							}
					}
				}, map);

		MyApplication._instance.addToRequestQueue(request);
	}

	
}
