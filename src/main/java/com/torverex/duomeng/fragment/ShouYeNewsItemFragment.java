/*
 * Shows the paged news list for category "0" and opens a tapped item in the news detail screen.
 * Refresh and load-more both go through loadData. A response is applied only when its state field
 * is "0"; otherwise the list view is told the request failed. The fragment also listens for
 * CommentEvent. The row index stored through setPosition picks which entry to check, and a
 * matching news comment raises that row's comment count in place, without a reload.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.adapter.NewsAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.CommentEvent;
import com.torverex.duomeng.event.RefreshEvent;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.model.NewsListResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页头条碎片
 */
public class ShouYeNewsItemFragment extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private static final String TAG="ShouYeNewsItemFragment";
	private AutoListView mLv;
	private NewsAdapter newsadapter;
	private List<NewsEntity> list = new  ArrayList<NewsEntity>();
	private DisplayImageOptions option1=ImageOptionsUtil.getOption(1);
	/**
	 * Set through setPosition and read when a CommentEvent arrives. The adapter is given this
	 * fragment as its parent in initView.
	 */
	private int mlvPosition;  //被点击条目
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.lv_nodivider, null);
		initView();
		
		//每个fragments都需要注册
		if(!EventBus.getDefault().isRegistered(this)){
			// Registration lasts until onDestroy while the view can be created again, so
			// registering only when not yet registered avoids the exception a second register call
			// would raise.
			EventBus.getDefault().register(this);// 注册
		}
		loadData(0, mLv.getPageSize(),0);
		return rootView;
	}

	
	private void initView() {
		mLv = (AutoListView) rootView.findViewById(R.id.shouye_news_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		newsadapter = new NewsAdapter(getActivity(), list);
		newsadapter.setParent(ShouYeNewsItemFragment.this);
		mLv.setAdapter(newsadapter);
		// 新闻点击事件
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				// The entity is serialized into a Bundle together with category "0". That Bundle
				// is then stored as the "newsEntity" extra, so the detail screen has to unwrap it
				// in two steps.
				Bundle bundle=new Bundle();
				NewsEntity item = (NewsEntity) newsadapter.getItem((int) id);
				bundle.putSerializable("newsEntity",item);	
				bundle.putString("category", "0");
				intent.putExtra("newsEntity", bundle);
				getActivity().startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页新闻");
	}


	//点击跟帖条目保存位置
	public void setPosition(int position) {
		this.mlvPosition = position;
	}
	
	//更新评论数
	public void onEventMainThread (CommentEvent event) {
		// The saved index can point past the end, for example after a refresh returns fewer rows,
		// so the event is dropped rather than read out of range.
		if (mlvPosition >= list.size()) {
			return;
		}
		NewsEntity item = list.get(mlvPosition);
		Log.d(TAG, "=====postion 1 "+item.getId());
		Log.d(TAG, "=====postion 2 "+event.comment_object_id);
		String newsId=item.getId();
		// Only a news comment (type "0") whose object id equals this row's id counts. Events for
		// other rows or other types leave the list unchanged.
		if(event.comment_type.equals("0")&&event.comment_object_id.equals(newsId)){//新闻评论且对象为当前条目
			// The comment count is stored as a string: "5" plus event.num of 1 becomes "6".
			int newsummnum=Integer.valueOf(item.getComment_count())+event.num;
			item.setComment_count(newsummnum+"");//评论数增加
			newsadapter.notifyDataSetChanged();
		}
	}
	
	
	//响应刷新事件
	public void onEventMainThread (RefreshEvent event) {
		Log.d(TAG, "----------------RefreshEvent "+isrefresh);
		// Only the page that setUserVisibleHint last marked visible reacts; hidden pages ignore
		// the event.
		if(isrefresh){
			onRefresh();
			// Deferred to a later main-thread message, after onRefresh has queued its request.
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页新闻");
	}

	@Override
	public void onLoad() {
		// Integer division turns the loaded row count into the next page: 35 rows with a page size
		// of 10 gives p=3.
		loadData(1, mLv.getPageSize(),(	mLv.getCurrentSize()/mLv.getPageSize()));
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(),0);
	}

	/**
	 * what 0 replaces the list and 1 appends to it. The request carries uid, token, the fixed
	 * category "0", the page index p and the page size c.
	 */
	public void loadData(final int what, final int pageSize,final int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid",MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("category","0");
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));

		MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/news/list",
				  new Response.Listener<JSONObject>() {

					
            @Override
            public void onResponse(JSONObject response) {
            	try{
            		Log.d(TAG, "新闻列表 "+response.toString());
            		NewsListResponse resp=JSON.parseObject(response.toString(), NewsListResponse.class);
            	     // Any state other than "0" counts as a failure. The list view gets
            	     // onRequestFailed with the same mode, and the rows already shown stay as they
            	     // are.
            	     if(resp.getState().equals("0")){
            	    	 List<NewsEntity> tmp=resp.getList();
	                   switch (what) {
						case 0:
							  mLv.onRefreshComplete();
							  // Resets the loaded-size counter that onLoad divides to choose the
							  // next page.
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
	                    newsadapter.notifyDataSetChanged();
            	        }else{
            	     	   mLv.onRequestFailed(what);
            	     	   ToastMgr.showShort(getActivity(), "加载异常");
            	        }
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            	
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Any exception thrown while reporting the failure is swallowed.
            	try{
            		mLv.onRequestFailed(what);
            		ToastMgr.showShort(getActivity(), "网络异常");
            	}catch(Exception e){
            		
            	}
            }
        }, map);
		MyApplication._instance.addToRequestQueue(request);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
