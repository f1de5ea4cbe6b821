/*
 * Shows who liked the feed opened in FeedDetailActivity in a paged AutoListView. onCreateView
 * wires the list, the adapter over list_like, and this fragment as refresh and load-more listener.
 * onResume, pull-to-refresh and load-more call loadData, which posts the user id, token, the
 * activity's id and the page parameters. The reply either replaces list_like (what 0) or appends
 * to it (what 1), the adapter is notified, and the list's height is then recomputed from its
 * children.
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
import com.torverex.duomeng.activity.FeedDetailActivity;
import com.torverex.duomeng.adapter.GoodAdater;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.GoodEntity;
import com.torverex.duomeng.model.GoodListResponse;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FeedDetailGoodFragment extends BaseFragment  implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener  {
	private final String TAG = "FeedDtailGoodFragment";
	
	private View rootView_like;
	private AutoListView mLv_like;
	private GoodAdater adapter_like;
	/**
	 * The adapter keeps this same list object, so it is only cleared and appended to, never
	 * reassigned.
	 */
	private List<GoodEntity> list_like = new ArrayList<GoodEntity>();
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 
		  rootView_like  = inflater.inflate(R.layout.feed_detail_like_fragment, null);
	         initView();
	        return rootView_like;
	    }
	 
	 private void initView(){
		 mLv_like = (AutoListView) rootView_like.findViewById(R.id.feed_good_fragment_lv);
		 mLv_like.setOnRefreshListener( this);
		 mLv_like.setOnLoadListener( this);
		 adapter_like = new GoodAdater(getActivity(), list_like);
		 mLv_like.setAdapter(adapter_like);
		
	 }
	 	

	/****
	 * 获取点赞列表
	 * 
	 * @param what 0.下拉刷新 1,加载更多
	 * @param pageSize
	 *            1页数据量
	 * @param curPage
	 *            当前页数
	 */
	public void loadData( final int what, final int pageSize, final int curPage) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("like_type", "2");
		// Casts the host activity, so this fragment must be attached to a FeedDetailActivity when
		// a request is built.
		map.put("like_object_id", ((FeedDetailActivity)getActivity()).id);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		
		Log.d(TAG, "p "+curPage);
		Log.d(TAG, "c "+pageSize);

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.sample-app.example/bvbfans/like/list", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
					
							GoodListResponse resp = JSON.parseObject(
									arg0.toString(), GoodListResponse.class);

							// Only state "0" updates the list. Any other state reports failure for
							// the current operation and shows a toast.
							if (resp.getState().equals("0")) {
								List<GoodEntity> tmp = resp.getLike_list();
								switch (what) {
								case 0: // 刷新
									mLv_like.onRefreshComplete();
									// Refresh resets the list's current size to 0, and onLoad
									// computes the next page from that size.
									mLv_like.setCurrentSize(0);
									list_like.clear();
									if (tmp != null)
										list_like.addAll(tmp);
									break;

								case 1: // 加载下一页
									mLv_like.onLoadComplete();
									if (tmp != null)
										list_like.addAll(tmp);

									break;
								}
								// A null page counts as 0 results. A what other than 0 or 1 skips
								// both cases but still reaches this line.
								mLv_like.setResultSize(tmp == null ? 0 : tmp.size());
								adapter_like.notifyDataSetChanged();
								 // Must follow notifyDataSetChanged so that the height is measured
								 // over the new rows.
								 CommonMethods.setListViewHeightBasedOnChildren(mLv_like);   //手动设置高度

							} else {
								mLv_like.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "获取赞失败");
							}
						} catch (Exception e) {
							// Exceptions are only printed, so neither onRequestFailed nor a toast
							// follows.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors mark the same operation as failed that a non-zero state
						// would.
						mLv_like.onRequestFailed(what);
						ToastMgr.showShort(getActivity(), "网络异常");

					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv_like.getPageSize(),
				0);
	}

	@Override
	public void onLoad() {
		// Integer division gives the page index: 30 loaded items with a page size of 15 request
		// p=2, and 44 items also give 2.
		loadData(1, mLv_like.getPageSize(),
				mLv_like.getCurrentSize() / mLv_like.getPageSize());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 0 and replaces the shown likes.
		loadData(0, mLv_like.getPageSize(), 0);
	}
	

	
}
