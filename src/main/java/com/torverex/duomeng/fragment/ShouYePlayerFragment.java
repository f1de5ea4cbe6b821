/*
 * Shows a paged list of players and opens the player profile for a tapped row, passing that
 * player's user id. The first page loads from onCreateView, and refresh and load-more both go
 * through loadData. loadData sends only the page index and size, and applies the response only
 * when its state is "0". A RefreshEvent reloads the list only while this page is visible.
 */
package com.torverex.duomeng.fragment;

import android.content.Intent;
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
import com.torverex.duomeng.activity.PlayerInfoActivity;
import com.torverex.duomeng.adapter.PlayerAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.RefreshEvent;
import com.torverex.duomeng.model.PlayerEntity;
import com.torverex.duomeng.model.PlayerListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//首页球员碎片
public class ShouYePlayerFragment extends BaseFragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	private PlayerAdapter adapter;
	private AutoListView mLv;
	
	
	private final String TAG="ShouYePlayerFragment";
	/**
	 * Shared with PlayerAdapter. loadData edits it in place and then notifies the adapter, so the
	 * reference must not be replaced.
	 */
	private List<PlayerEntity> list = new ArrayList<PlayerEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.lv_nodivider, null);
		initView(rootView);
		// The guard stops a recreated view from registering again, because a repeat register call
		// would throw.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);// 注册
		}
		loadData(0, mLv.getPageSize(),0);
		return rootView;

	}

	private void initView(View v) {
		mLv = (AutoListView) v.findViewById(R.id.shouye_news_listview);
		
		adapter = new PlayerAdapter(getActivity(), list);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		mLv.setAdapter(adapter);
		
		// 球员点击事件
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				PlayerEntity item = (PlayerEntity) adapter
						.getItem((int) id);
				intent = new Intent(getActivity(), PlayerInfoActivity.class);
				// The profile screen receives the player's user id under the key "userId".
				intent.putExtra("userId", item.getUser_id());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页球员");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页球员");
	}
	
	//响应刷新事件
	public void onEventMainThread (RefreshEvent event) {
		Log.d(TAG, "----------------RefreshEvent "+isrefresh);
		// isrefresh follows setUserVisibleHint, so only the visible page reloads on a
		// RefreshEvent.
		if(isrefresh){
			onRefresh();
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mLv.setSelection(1);
				}
			});
		}
	}
	boolean  isrefresh=false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isrefresh=true;
		}else{
			isrefresh=false;
		}
	}

	@Override
	public void onLoad() {
		// The next page comes from integer division: 0 loaded rows gives p=0, and 10 rows with a
		// page size of 10 gives p=1.
		loadData(1, mLv.getPageSize(),(	mLv.getCurrentSize()/mLv.getPageSize()));
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(),0);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only p and c are posted here, with no uid or token. what picks between replacing the list
	 * (0) and appending to it (1).
	 */
	private void loadData(final int what, final int pageSize,final int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));

		MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/footballer/list",
				  new Response.Listener<JSONObject>() {
					
            @Override
            public void onResponse(JSONObject response) {
            	try{
            		Log.d(TAG, "球员响应"+response.toString());
                    PlayerListResponse resp=JSON.parseObject(response.toString(), PlayerListResponse.class);
                     // A state other than "0" is reported as a failed request with a toast, and
                     // the current rows are left untouched.
                     if(resp.getState().equals("0")){
                   	     List<PlayerEntity> tmp=resp.getList();
                     switch (what) {
						case 0:
							  mLv.onRefreshComplete();
							  // A refresh zeroes the loaded-size counter that onLoad divides to
							  // choose the next page.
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
	                    // A missing player list counts as 0 results.
	                    mLv.setResultSize(tmp==null?0:tmp.size());
	                    adapter.notifyDataSetChanged();
                     }else{
                    	   mLv.onRequestFailed(what);
                    	   ToastMgr.showShort(getActivity(), "获取数据失败");
                     }
            	         }catch(Exception e){
                	    	 e.printStackTrace();
                      }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Any exception thrown while reporting the failure is caught and printed.
            	try{
            		mLv.onRequestFailed(what);
            		ToastMgr.showShort(getActivity(), "网络异常");
            		Log.d(TAG, "网络异常"+error.getMessage());
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
        }, map);
		// Volley delivers the callbacks on the main thread, so they can change the list view
		// directly.
		MyApplication.instace().addToRequestQueue(request);
	}



}
