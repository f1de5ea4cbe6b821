/*
 * Shows a paged list of tournaments and, on a tap, either shows a member prompt or opens the news
 * detail screen. onCreateView sets up the list, registers for EventBus events and requests page 0.
 * Pull-to-refresh and load-more both call loadData, whose response replaces or extends the list
 * shared with the adapter. A RefreshEvent reloads the list only while this page is visible to the
 * user.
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
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.adapter.MatchAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.RefreshEvent;
import com.torverex.duomeng.model.TournamentEntity;
import com.torverex.duomeng.model.TournamentListResponse;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.Tip3;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShouYeMatchInfoFragment extends BaseFragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener  {


	private MatchAdapter adapter;
	private AutoListView mLv;
	
	
	private final String TAG="ShouYeMatchInfo";
	/**
	 * This is the same instance given to MatchAdapter in initView. loadData clears and refills it
	 * in place, so swapping the reference would detach it from the adapter.
	 */
	private List<TournamentEntity> list = new ArrayList<TournamentEntity>();
	
	/**
	 * Created on the first tap and added to the window once; later taps only call show() on it.
	 */
	private Tip3 memberTip=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_item_shouye, null);
		initView(rootView);
		// Registration lasts until onDestroy, but the view can be created again before then, so
		// the guard keeps a second register call from throwing.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);// 注册
		}
		loadData(0, mLv.getPageSize(),0);
		return rootView;

	}

	private void initView(View v) {
		mLv = (AutoListView) v.findViewById(R.id.shouye_item_listview);
		
		adapter = new MatchAdapter(getActivity(), list);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		mLv.setAdapter(adapter);
		
		// 比赛点击事件
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TournamentEntity item = (TournamentEntity) adapter
						.getItem((int) id);
				// Statuses "1" and "2" open the member prompt. Any other status goes straight to
				// the detail screen with the item's communique id.
				if(item.getMatch_status().equals("1")||item.getMatch_status().equals("2")){//贵宾比赛提示
					showIsMemberTip();
				}else{
					toNewsDetail(item.getCommunique());  // 其他比赛直接进入详情界面
				}
			}
		});

	}
	
	/**
	 * 显示是否是贵宾用户提示
	 */
	private void showIsMemberTip(){
		if(memberTip==null){
			memberTip=new Tip3(getActivity());
			CommonMethods.addViewInWindowTop(getActivity(), memberTip);
		}
		memberTip.show();
	}
	
	
	/**
	 * 进入赛事新闻详情 界面
	 * @param comniqueID  赛事公报ID
	 */
	private void toNewsDetail(String comniqueID){
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("Match", comniqueID);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLoad() {
		// Integer division turns the number of loaded rows into the next page index. With 20 rows
		// and a page size of 10 this asks for p=2, and 25 rows also gives 2. A page size of 0
		// would throw ArithmeticException.
		loadData(1, mLv.getPageSize(),(	mLv.getCurrentSize()/mLv.getPageSize()));
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(),0);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPause passes the same page name to onPageEnd, so the two strings must match for the
		// page to be timed.
		MobclickAgent.onPageStart("首页比赛");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页比赛");
	}
	
	
	//响应刷新事件
	public void onEventMainThread (RefreshEvent event) {
		Log.d(TAG, "----------------RefreshEvent "+isrefresh);
		// isrefresh is true only while setUserVisibleHint last reported the page as visible. A
		// broadcast RefreshEvent therefore reloads just the page on screen.
		if(isrefresh){
			onRefresh();
			// Posted so the selection runs after the current main-thread work, not during event
			// dispatch.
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
	

	/**
	 * what chooses the mode: 0 replaces the list (refresh) and 1 appends to it (load more).
	 * curPage and pageSize are sent as p and c. The request is asynchronous, so the list changes
	 * only later, in the callback.
	 */
	public void loadData(final int what, final int pageSize,final int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid",MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		map.put("app_id", "1");
		MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/tournament/list",
				  new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	try{
            		Log.d(TAG, "赛事列表 "+response.toString());
                    TournamentListResponse resp=JSON.parseObject(response.toString(), TournamentListResponse.class);
                    List<TournamentEntity> tmp=resp.getTournament_list();
                    // Completion is signalled to the list before the data changes. A refresh also
                    // resets the loaded-size counter to 0 before it adds the new page.
                    switch (what) {
					case 0:
						  mLv.onRefreshComplete();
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
                    // A missing list counts as 0 results.
                    mLv.setResultSize(tmp==null?0:tmp.size());
                    adapter.notifyDataSetChanged();
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            	
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Passes the same mode value so the list view knows which kind of request failed,
            	// then shows a network error toast.
            	mLv.onRequestFailed(what);
            	ToastMgr.showShort(getActivity(), "网络异常");
            }
        }, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}



}
