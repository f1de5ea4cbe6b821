/*
 * Shows the shares of the feed opened in FeedDetailActivity in a paged AutoListView. onCreateView
 * wires the list, the adapter over list_share, and this fragment as refresh and load-more
 * listener. onResume, pull-to-refresh and load-more all call loadData, which posts the user id,
 * token, the activity's id and the page parameters. The parsed reply replaces list_share on
 * refresh (what 0) or is appended on load-more (what 1). Because the adapter holds that same list,
 * notifyDataSetChanged is enough to redraw it.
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
import com.torverex.duomeng.adapter.ShareAdater;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ShareEntity;
import com.torverex.duomeng.model.ShareListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * feed详情--分享
 *
 */
public class FeedDetailShareFragment extends BaseFragment  implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener  {
	private final String TAG = "FeedDetailShareFragment";
	
	private View rootView_share;
	private AutoListView mLv_share;
	private ShareAdater adapter_share;
	private List<ShareEntity> list_share = new ArrayList<ShareEntity>();
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 
		  rootView_share  = inflater.inflate(R.layout.feed_detail_share_fragment, null);
	         initView();
	        return rootView_share;
	    }
	 
	 private void initView(){
		 mLv_share = (AutoListView) rootView_share.findViewById(R.id.feed_share_fragment_lv);
		 mLv_share.setOnRefreshListener( this);
		 mLv_share.setOnLoadListener( this);
		 adapter_share = new ShareAdater(getActivity(), list_share);
		 mLv_share.setAdapter(adapter_share);
	 }

			/**
			 * The next page is the current item count divided by the page size, truncated: 12
			 * items with a page size of 10 request p=1.
			 */
			@Override
			public void onLoad() {
				/**加载更多数据**/
				loadData(1, mLv_share.getPageSize(),
						mLv_share.getCurrentSize() / mLv_share.getPageSize());
				
			}
		
			@Override
			public void onRefresh() {
				/**刷新数据**/
			
				loadData(0, mLv_share.getPageSize(), 0);
			}


/**
 * Reloads page 0 on every resume, so the list is rebuilt each time the screen returns.
 */
@Override
public void onResume() {
	super.onResume();
	loadData(0, mLv_share.getPageSize(), 0);
}


	/****
	 * 获取分享列表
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
		map.put("share_type", "2");
		// Casts the host activity, so this fragment only works inside FeedDetailActivity.
		map.put("share_object_id", ((FeedDetailActivity)getActivity()).id);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.sample-app.example/bvbfans/share/list", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {

							Log.i(TAG, "feed详情 分享 "+arg0.toString());
							ShareListResponse resp = JSON.parseObject(
									arg0.toString(), ShareListResponse.class);

							// Only state "0" changes the list. Any other value marks the current
							// operation as failed and shows a toast.
							if (resp.getState().equals("0")) {
								List<ShareEntity> tmp = resp.getShare_list();
								switch (what) {
								case 0: // 刷新
									mLv_share.onRefreshComplete();
									// Refresh resets the list's current size to 0, which onLoad's
									// page calculation starts from.
									mLv_share.setCurrentSize(0);
									list_share.clear();
									if (tmp != null)
										list_share.addAll(tmp);
									break;

								case 1: // 加载下一页
									mLv_share.onLoadComplete();
									if (tmp != null)
										list_share.addAll(tmp);

									break;
								}
								// A null page counts as 0. A what other than 0 or 1 alters no data
								// but still updates the result size and notifies the adapter.
								mLv_share.setResultSize(tmp == null ? 0 : tmp.size());
								adapter_share.notifyDataSetChanged();

							} else {
								mLv_share.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "获取赞失败");
							}
						} catch (Exception e) {
							// Exceptions are only printed, so the list receives no failure call
							// and no toast is shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The same failure path as a non-zero state, with what telling the list
						// whether a refresh or a load-more failed.
						mLv_share.onRequestFailed(what);
						ToastMgr.showShort(getActivity(), "网络异常");

					}
				}, map);
		// Queued with the application's default TAG.
		MyApplication.instace().addToRequestQueue(request);
	}

}
