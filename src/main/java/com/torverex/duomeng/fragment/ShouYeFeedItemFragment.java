/*
 * Builds the home feed page: a list of feed entries with a header banner that cycles through
 * activities and recommended news. Creating the view loads the banner and the first feed page and
 * registers this fragment on EventBus. Comment events update one entry's count, and refresh events
 * reload the page only while it is visible. A background thread advances the banner every five
 * seconds and posts each step to a Handler. onStop interrupts that thread and onResume starts it
 * again. Banner taps open either an activity or a news detail screen, based on the banner's
 * position.
 */
package com.torverex.duomeng.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.adapter.GalleryCommonAdapter;
import com.torverex.duomeng.adapter.ShouYeFeedItemAdapter2;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.CommentEvent;
import com.torverex.duomeng.event.RefreshEvent;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse1;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.model.ShouyeTopResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.ImageBrowser;
import com.torverex.duomeng.widget.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShouYeFeedItemFragment extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnClickListener {

	private static final String TAG = "ShouYeFeedItemFragment";

	private ShouYeFeedItemAdapter2 adapter;
	private AutoListView mLv;
	private List<FeedEntity1> list = new ArrayList<FeedEntity1>();
	private View rootView;
	/**
	 * Index into list of the entry that comment events may update, set through setPosition.
	 */
	private int mlvPosition;
	/**
	 * Follows the user-visible hint, so only the visible fragment reacts to refresh events.
	 */
	boolean isrefresh = false;
	

	private View mlvHeader;
	int totalNewsAndAct = 0;
	List<String> titles = new ArrayList<String>();
	private List<String> bannerUrls = new ArrayList<String>();// 活动和资讯的banner图
	private ShouyeTopResponse banner_resp;
	private ImageBrowser vp_banner;
	private GalleryCommonAdapter bannerAdapter;

	private TextView txt_des;
	private LinearLayout li_point;
	private List<View> dots;// 小圆点图片集合
	/**
	 * Position of the dot currently shown as selected; onScroll resets that dot before it selects
	 * the new one.
	 */
	private int index = 0;// 记录上一个页面的下标
	 int task = 0;
	/**
	 * The banner holds actSize_banner activities first, then newsSize_banner news items; the click
	 * mapping depends on this order.
	 */
	int newsSize_banner = 0;
	int actSize_banner = 0;
	private Thread scrollBannerThread;
	/**
	 * Keeps startBannerScroll from starting a second thread while one is running.
	 */
	private boolean bannerIsScroll;
	private LayoutInflater inflater;
	/**
	 * Created with the fragment, so posted page steps run on that thread's looper and not on the
	 * sleeping background thread.
	 */
	private Handler bannerHandler=new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_item_shouye, container,false);
		initView();
		setHeadData();
		// onCreateView can run again while the fragment is still registered, because unregistering
		// only happens in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		loadData(0, mLv.getPageSize(), 0);
		return rootView;
	}

	private void initView() {
		// The adapter is rebuilt around this list, so stale entries from an earlier view are
		// dropped.
		list.clear();
		mLv = (AutoListView) rootView.findViewById(R.id.shouye_item_listview);
		mlvHeader = inflater.inflate(R.layout.header_item_shouyenews, null);
		txt_des = (TextView) mlvHeader.findViewById(R.id.txt_des);
		li_point = (LinearLayout) mlvHeader.findViewById(R.id.li_point);
		// The header goes in before setAdapter, which older ListView versions require.
		mLv.addHeaderView(mlvHeader);
		adapter = new ShouYeFeedItemAdapter2(getActivity(), list, rootView);
		adapter.setParent(this);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		
		vp_banner = (ImageBrowser)  mlvHeader.findViewById(R.id.vp_banner);
		dots=new ArrayList<View>();
		// Must run after vp_banner is found, because it replaces that pager's scroller.
		initViewPagerScroll();
		vp_banner.setGravity(Gravity.CENTER_HORIZONTAL);
		vp_banner.setBackgroundColor(Color.TRANSPARENT);

	}

	public void setPosition(int position) {
		this.mlvPosition = position;
	}

	/**
	 * 评论
	 * 
	 * @param event
	 */
	public void onEventMainThread(CommentEvent event) {
		// Guards against a position from an older, longer list.
		if (mlvPosition >= list.size()) {
			return;
		}
		FeedEntity1 item = list.get(mlvPosition);
		String feedId = item.getFeed_id();
		if (event.comment_type.equals("2")
				&& event.comment_object_id.equals(feedId)) {
			// The count is stored as a string, so it is parsed, added to and stored back, e.g. "5"
			// with num 2 becomes "7".
			int total = Integer.valueOf(item.getFeed_comment_count())
					+ event.num;
			item.setFeed_comment_count(total + "");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新
	 * 
	 * @param event
	 */
	public void onEventMainThread(RefreshEvent event) {
		// Invisible fragments ignore the event, so only the page on screen reloads.
		if (isrefresh) {// 当前fragment可见时再刷新
			onRefresh();//手动刷新
			// The selection is posted, so it runs after the current message has finished.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mLv.setSelection(1);// 刷新完移动到头部
				}
			});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Other code reads this as isrefresh.
		if (isVisibleToUser) {
			isrefresh = true;
		} else {
			isrefresh = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页动态"); // 统计页面
		startBannerScroll();// onStop停掉的轮播在回到页面时重新开始
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页动态");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onLoad() {
		// With 20 per page and 60 items shown, this requests page 3.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize()/mLv.getPageSize());

	}

	@Override
	public void onRefresh() {
		// A refresh reloads the banner as well as the feed's first page.
		loadData(0, mLv.getPageSize(), 0);
		setHeadData();
	}

	public void loadData(final int what, final int pageSize, final int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("type", "0,1,2");
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							FeedListResponse1 resp = JSON.parseObject(
									arg0.toString(), FeedListResponse1.class);
							// Same success and failure handling as the other list loaders: what=0
							// replaces the list and what=1 appends.
							if (resp.getState().equals("0")) {
								List<FeedEntity1> tmp = resp.getFeed_list();
								switch (what) {
								case 0:
									mLv.onRefreshComplete();
									mLv.setCurrentSize(0);
									list.clear();
									if (tmp != null) {
										list.addAll(tmp);
									}
									break;
								case 1:
									mLv.onLoadComplete();
									if (tmp != null) {
										list.addAll(tmp);
									}
									break;
								}
								mLv.setResultSize(tmp != null ? tmp.size() : 0);
								adapter.notifyDataSetChanged();
							} else {
								mLv.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "动态获取异常");

							}
						} catch (Exception e) {
							e.printStackTrace();
							mLv.onRequestFailed(what);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							mLv.onRequestFailed(what);
							ToastMgr.showShort(getActivity(), "网络异常");
							Log.i(TAG, "网络异常" + arg0.getMessage());
						} catch (Exception e) {
						}
					}
				}, map);

		MyApplication._instance.addToRequestQueue(request);
	}

	/**
	 * 获取banner图
	 */
	private void setHeadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		// The banner request also sends the local city.
		map.put("city", MyApplication._instance.getLocalCity());

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/common/list_v2", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							banner_resp = JSON.parseObject(arg0.toString(),
									ShouyeTopResponse.class);
							// The response is kept in banner_resp, because banner clicks later
							// read their items from it.
							if (banner_resp.getState().equals("0")) {
								initBanner(banner_resp);
							} else {
								ToastMgr.showShort(getActivity(), "获取新闻异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							ToastMgr.showShort(getActivity(), "网络异常");

						} catch (Exception e) {
						}
					}
				}, map);

		MyApplication._instance.addToRequestQueue(request);
	}

	/**
	 * 初始化banner
	 * 
	 * @param arg
	 */
	private void initBanner(ShouyeTopResponse arg) {
		// All banner state is reset before rebuilding, so dots and titles never mix with the
		// previous response.
		bannerUrls.clear();
		titles.clear();
		dots.clear();
		index = 0;// 新的小圆点从第一个开始选中
		li_point.removeAllViews();// 删除所有view

		List<NewsEntity> news = arg.getRec_new();
		List<ActivityEntity> act = arg.getBanner_activity();
		this.newsSize_banner = news.size();
		this.actSize_banner = act.size();
		totalNewsAndAct = newsSize_banner + actSize_banner;
		// With no items the lists stay empty, and no adapter or scroll thread is set up here.
		if (totalNewsAndAct == 0) {
			return;
		}
		// Activities are added before news, which matches the index split in setOnclikForBanner.
		for (int j = 0; j < actSize_banner; j++) {
			bannerUrls.add(act.get(j).getImage());// 获取图片URL
			titles.add(act.get(j).getName());// 获取标题
		}
		for (int i = 0; i < this.newsSize_banner; i++) {
			bannerUrls.add(news.get(i).getPicture_url());// 获取图片URL
			titles.add(news.get(i).getTitle());// 获取标题
		}

		// One dot of 20 by 20 pixels with side margins per item; only the first starts out
		// selected.
		for (int i = 0; i < totalNewsAndAct; i++) {
			View v = new View(this.getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			v.setLayoutParams(params);
			li_point.addView(v);
			dots.add(v);// 将添加完的小圆点添加到集合中,方便根据下标给对应点设置背景
			if (i == 0) {// 第一个设为选中样式
				dots.get(0).setBackgroundResource(R.drawable.dot_pindaotitile);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}

		bannerAdapter = new GalleryCommonAdapter(this.getActivity(), bannerUrls);
		bannerAdapter.setOnClickListener(this);
		vp_banner.setOnScrollListener(new ImageBrowser.Scroll() {

			@Override
			public void onScroll(int i) {
				txt_des.setText(titles.get(i));
				// The index is reduced modulo the dot count, e.g. with 3 dots index 4 selects dot
				// 1.
				i = i % dots.size();
				dots.get(index).setBackgroundResource(R.drawable.dot_normal);// 之前的设置为默认样式
				dots.get(i).setBackgroundResource(R.drawable.dot_pindaotitile);// 当前的设置为选中样式
				index = i;// 方便下次再次切换图片时，能恢复默认图片
			}

		});
		vp_banner.setPagerAdapter(bannerAdapter, bannerUrls);
		vp_banner.setGravity(Gravity.RIGHT);
		// Starts automatic scrolling once the adapter exists; it does nothing if there is one page
		// or a thread is already running.
		startBannerScroll();
	}

	private void startBannerScroll() {
		// All three checks must pass: an adapter exists, it has more than one page, and no scroll
		// thread is running.
		if(bannerAdapter!=null&&bannerAdapter.getCount()>1 && bannerIsScroll == false){
			bannerIsScroll = true;
			scrollBannerThread = new Thread(){
				@Override
				public void run() {
					while(!Thread.currentThread().isInterrupted()){
						// The thread only sleeps and posts; the page change itself runs through
						// bannerHandler.
						SystemClock.sleep(5000);
						bannerHandler.post(new Runnable() {
							@Override
							public void run() {
								Log.d(TAG, "run");
								vp_banner.setPagerIndex(vp_banner.getPagerIndex()+1);
							}
						});
					}
				}
			};
			scrollBannerThread.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag lets onResume start a new thread.
		if (scrollBannerThread != null) {// 离开页面时停止轮播，onResume再开始
			scrollBannerThread.interrupt();
			bannerIsScroll = false;
		}
	}
	/**
	 * 初始化ViewPager滑动速度
	 */
	private void initViewPagerScroll() {
		try {
			// Swaps ViewPager's private mScroller field by reflection to change the paging speed;
			// if this fails, the error is printed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(vp_banner.getContext());
			mScroller.set(vp_banner.getViewPager(), scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vp_banner:
			// The view's tag holds the banner position as an Integer.
			int i = (Integer) v.getTag();
			setOnclikForBanner(i);
		default:
			break;
		}
	}
	/**
	 * banner的点击事件
	 * @param i
	 * 			当前ViewPager显示页 ,范围[0,actSize_banner + newsSize_banner)
	 */
	private void setOnclikForBanner(int i){
		// Positions below actSize_banner are activities; the rest map to news at i -
		// actSize_banner, e.g. with 2 activities position 3 opens news item 1.
		if (i < actSize_banner) {// 前面为活动
			Intent intent = new Intent(getActivity(),
					ActivityDetail.class);
			intent.putExtra(
					"activityId",
					banner_resp.getBanner_activity()
							.get(i).getActivity_id());
			startActivity(intent);
		} else {// 活动之后为资讯
			Intent intent = new Intent(
					getActivity(), NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("newsEntity", banner_resp.getRec_new().get(i - actSize_banner));// 资讯位于banner_resp.getRec_new()中
			bundle.putString("category", banner_resp.getRec_new().get(i-actSize_banner).getCategory());// 传入资讯的类别
			intent.putExtra("newsEntity", bundle);
			startActivity(intent);
		}
	}
}
