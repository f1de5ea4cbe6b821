/*
 * Shows another user's profile as one scrolling list whose header holds the avatar, nickname,
 * city, gender, fan club and two tabs, and whose rows are either that user's feed posts or their
 * activities. onCreate reads the target user id from the intent and, only when it is present,
 * builds the header, wires the listeners and requests the profile. The profile reply is kept in
 * resp and drives the header, the avatar viewer and the fan-club link. Each tab has its own list
 * and adapter; index says which tab is active, and loadData sends refresh or load-more requests to
 * that tab's endpoint. Each reply then replaces or extends the matching list.
 */
package com.torverex.duomeng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.adapter.ActivitiesAdapter;
import com.torverex.duomeng.adapter.MyFeedAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.model.MyActivityListResponse;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OtherFansActivity extends BaseActivity implements View.OnClickListener,
AutoListView.OnRefreshListener,AutoListView.OnLoadListener{

	private final String TAG = OtherFansActivity.class.getSimpleName();
	private AutoListView mLv;
	private UserInfoResponse resp;
	private View header;
	private Button btn_my_activity, btn_my_dynamic;
	/**
	 * Backing lists are handed to the adapters once and only ever changed in place, so
	 * notifyDataSetChanged shows new content without creating a new adapter.
	 */
	private List<FeedEntity1> feedList = new ArrayList<FeedEntity1>();
	private List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
	/**
	 * Both arrays are indexed by tab number: 0 is the feed tab and 1 is the activity tab. Each
	 * button pairs with the indicator view at the same index.
	 */
	private View[] views;
	private Button[] mBtns;
	/**
	 * The active tab. It chooses the adapter used for item clicks and the endpoint loadData calls.
	 */
	private int index = 0;
	private ImageView img_head, img_gender;
	private ImageButton edit;
	private MyFeedAdapter dynamicAdapter;
	private ActivitiesAdapter activityAdapter;
	private TextView txt_nickname, txt_addres, txt_my_org, txt_org_null,
	txt_org_name,txt_title;
	private RelativeLayout rl_my_org;

	private boolean isFromIns = false;
	private DisplayImageOptions option0 = ImageOptionsUtil.getOption(0);
	private String oUserId;
	/**
	 * The tab highlighted before the last click, so onClick knows which button and indicator to
	 * turn off.
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_fans);
		initIntent();
		// Without a target id no views are set up. onResume checks the same condition before it
		// touches mLv.
		if (!TextUtils.isEmpty(oUserId)) {
			initView();
			setClickOnView();
			getUserInfo();
		}
	}
	/**
	 * oUserId stays null when the extra is absent, which makes onCreate skip all setup.
	 */
	private void initIntent() {
		if(getIntent().hasExtra("userId")) {
			oUserId = getIntent().getStringExtra("userId");
			isFromIns = false;
		}
	}

	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		mLv = (AutoListView) findViewById(R.id.fans_info_listview);
		header = LayoutInflater.from(this).inflate(R.layout.head_my_feed, null);
		img_head = (ImageView) header.findViewById(R.id.img_head);
		img_gender = (ImageView) header.findViewById(R.id.img_gender);
		txt_nickname = (TextView) header.findViewById(R.id.txt_nickname);
		txt_addres = (TextView) header.findViewById(R.id.txt_addres);
		edit = (ImageButton) header.findViewById(R.id.img_edit);
		edit.setVisibility(View.GONE);
		txt_org_name = (TextView) header.findViewById(R.id.txt_org_name);
		txt_my_org = (TextView) header.findViewById(R.id.txt_my_org);
		txt_org_null = (TextView) header.findViewById(R.id.txt_org_null);
		rl_my_org = (RelativeLayout) header.findViewById(R.id.rl_my_org);

		btn_my_dynamic = (Button) header.findViewById(R.id.btn_my_dynamic);
		btn_my_activity = (Button) header.findViewById(R.id.btn_my_activity);

		mBtns = new Button[2];
		mBtns[0] = btn_my_dynamic;
		mBtns[1] = btn_my_activity;
		views = new View[2];
		views[0] = header.findViewById(R.id.vv0);
		views[1] = header.findViewById(R.id.vv1);
		// The starting highlight must match index's initial value of 0, the feed tab, whose
		// adapter is attached below.
		mBtns[0].setSelected(true);
		views[0].setVisibility(View.VISIBLE);
		mLv.addHeaderView(header);
		// No page has been received yet, so the list starts with a result size of zero.
		mLv.setResultSize(0);
		dynamicAdapter = new MyFeedAdapter(this, feedList);
		activityAdapter = new ActivitiesAdapter(this, activityList);
		mLv.setAdapter(dynamicAdapter);
	}

	private void setClickOnView() {
		img_head.setOnClickListener(this);
		btn_my_dynamic.setOnClickListener(this);
		btn_my_activity.setOnClickListener(this);
		rl_my_org.setOnClickListener(this);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked row's id, arg3, is looked up in the adapter of the active tab, and
				// the detail screen for that feed or activity is opened.
				if(index == 0) {
					FeedEntity1 item = (FeedEntity1) dynamicAdapter.getItem(
							(int) arg3);
					Intent intent = new Intent(OtherFansActivity.this, DynamicActivity.class);
					intent.putExtra("feedId", item.getFeed_id());
					startActivity(intent);
				} else if(index == 1) {
					arg2 = arg2 - mLv.getHeaderViewsCount();
					ActivityEntity item = (ActivityEntity) activityAdapter
							.getItem((int) arg3);
					Intent intent =new Intent(OtherFansActivity.this, ActivityDetail.class);
					intent.putExtra("activityId", item.getActivity_id());
					startActivity(intent);
				}		

			}
		});
	}

	/**
	 * Tab buttons reset the list's current size, attach that tab's adapter and request page 0 as a
	 * refresh, so the new tab's list is replaced rather than extended. Avatar and fan-club clicks
	 * leave index unchanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head:
			tolookBigPhoto();
			break;		
		case R.id.txt_org_name:
			Intent intent = new Intent(this, MyOrgActivity.class);
			intent.putExtra("userId", oUserId);
			// resp is set here because txt_org_name only gets this listener after a profile reply
			// has been shown.
			intent.putExtra("gender", resp.getUser().getGender());
			startActivity(intent);
			break;
		case R.id.btn_my_dynamic:	
			index = 0;
			mLv.setCurrentSize(0);
			mLv.setAdapter(dynamicAdapter);
			loadData(0, mLv.getPageSize(), 0);
			break;
		case R.id.btn_my_activity:
			mLv.setCurrentSize(0);
			index = 1;
			mLv.setAdapter(activityAdapter);
			loadData(0, mLv.getPageSize(), 0);
			break;
		}
		// The tab in index is always highlighted after a click. When index still equals
		// currentIndex, for example after an avatar click, nothing is turned off.
		mBtns[index].setSelected(true);
		views[index].setVisibility(View.VISIBLE);

		if (index!=currentIndex) {
			mBtns[currentIndex].setSelected(false);
			views[currentIndex].setVisibility(View.GONE);
		}
		currentIndex = index;

	}	
	/**
	 * The viewer receives a one-item list holding only the avatar URL, starting at position 0.
	 */
	private void tolookBigPhoto() {
		if (resp == null || resp.getUser() == null) {// 用户信息还没返回，没有头像可看
			return;
		}
		Intent intent = new Intent(OtherFansActivity.this,PhotoActivity.class);
		ArrayList<String> picUrls = new ArrayList<String>();
		picUrls.add(resp.getUser().getAvatar());
		intent.putExtra("position", 0);
		intent.putStringArrayListExtra("pics", picUrls);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户主页");
		MobclickAgent.onResume(this);
		if (!TextUtils.isEmpty(oUserId)) {// 没有用户id时界面未初始化，不加载
			// The active tab is refreshed from page 0 every time the screen comes back to the
			// foreground, not only on first display.
			loadData(0, mLv.getPageSize(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户主页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoad() {
		// The next page number is the count of items already shown divided by the page size. For
		// example, with 20 items and a page size of 10 it requests page 2, because refreshes start
		// at page 0.
		loadData(1, mLv.getPageSize(),
				mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh asks for page 0 with mode 0, which clears the active tab's list when
		// the reply arrives.
		loadData(0, mLv.getPageSize(), 0);
	}

	//head view 获取用户信息
	private void fillHeadWithUserInfo() {
		// Runs only after a reply with state "0". It fills the title, avatar, nickname, city,
		// gender labels and fan-club row from resp.getUser() and resp.getMy_org().
		if (resp != null) {
			// 加载头像
			String headUrl = resp.getUser().getAvatar();
			String gender = resp.getUser().getGender();
			txt_title.setText(resp.getUser().getNick_name());
			// With no avatar URL, a local image is chosen by gender code: "1" gives the male icon,
			// "2" the female icon and any other value the default image.
			if (TextUtils.isEmpty(headUrl)) {
				if (gender.equals("1")) {
					img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_defaultmale));
				} else if (gender.equals("2")) {
					img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_female));
				} else {
					img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_user));
				}
			} else {
				ImageLoader.getInstance().displayImage(headUrl, img_head,
						option0);
			}
			// 加载基本信息
			// 加载昵称
			txt_nickname.setText(resp.getUser().getNick_name()); 
			// 加载城市
			txt_addres.setText(resp.getUser().getCity());
			// Gender "2" switches the labels to the feminine pronoun and the female icon. Every
			// other value, unknown codes included, gets the masculine wording and the male icon.
			if(resp.getUser().getGender().equals("1")) {
				txt_my_org.setText("他的球迷会");
				btn_my_dynamic.setText("他的动态");
				btn_my_activity.setText("他的活动");
				img_gender.setBackgroundResource(R.drawable.male);
			} else if( resp.getUser().getGender().equals("2")) {
				txt_my_org.setText("她的球迷会");
				btn_my_dynamic.setText("她的动态");
				btn_my_activity.setText("她的活动");
				img_gender.setBackgroundResource(R.drawable.female);
			} else {
				txt_my_org.setText("他的球迷会");
				btn_my_dynamic.setText("他的动态");
				btn_my_activity.setText("他的活动");
				img_gender.setBackgroundResource(R.drawable.male);
			}
			
			// 如果 加入了球迷会 加载球迷会名字并且有点击事件
			String orgName = resp.getMy_org() == null ? null : resp.getMy_org().getName();
			// A missing org object or an empty name both count as "no fan club". In that case the
			// placeholder text shows and the name is hidden.
			if (TextUtils.isEmpty(orgName)) {
				txt_org_null.setVisibility(View.VISIBLE);
				txt_org_name.setVisibility(View.GONE);
			} else {
				txt_org_name.setText(orgName);
				txt_org_name.setVisibility(View.VISIBLE);
				// The name becomes clickable only when present. onClick then opens MyOrgActivity
				// with this user's id and gender.
				txt_org_name.setOnClickListener(this);
			}
		}
	}
	/**
	 * Posts the viewer's uid and token plus the target dest_uid. A reply with state "0" fills the
	 * header; any other state shows a toast, and network errors show a separate toast.
	 */
	private void getUserInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("dest_uid",oUserId);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/user/get_info",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// resp is kept even when state is not "0", so later avatar clicks may
							// read it.
							resp = JSON.parseObject(arg0.toString(), UserInfoResponse.class);
							if (!resp.getState().equals("0")) {
								ToastMgr.showShort(OtherFansActivity.this,
										"获取异常");
							} else {
								//填充头部数据
								fillHeadWithUserInfo();
							}
						} catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							ToastMgr.showShort(OtherFansActivity.this,
									"网络异常");
						} catch(Exception e){
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}

	/**
	 * what is 0 for refresh and 1 for load more. curPage is zero-based. The request goes to
	 * whichever tab index names at the time of the call.
	 */
	public void loadData(final int what, final int pageSize,
			final int curPage) {
		if(index == 0) {
			getDynamicData(what, pageSize, curPage);
		} else if(index == 1) {
			getActivityData(what, pageSize, curPage);
		}
	}
	/**
	 * Sends p for the page and c for the count. The reply always updates feedList, even if the
	 * user has since switched tabs.
	 */
	public void getDynamicData(final int what, int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("dest_uid", oUserId);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/my_list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						try {
							FeedListResponse resp = JSON.parseObject(
									arg0.toString(), FeedListResponse.class);
							if (!resp.getState().equals("0")) {
								// A state other than "0" ends the list's pending refresh or load
								// for this mode and shows a toast.
								mLv.onRequestFailed(what);
								ToastMgr.showShort(
										OtherFansActivity.this,
										"获取动态异常");
							} else {
								List<FeedEntity1> myFeed = resp.getFeed_list();
								// 0: refresh, 1: load more
								switch (what) {
								// A refresh ends the pull state, resets the current size and
								// replaces the whole list. A null page leaves the list empty.
								case 0:
									mLv.onRefreshComplete();
									mLv.setCurrentSize(0);
									feedList.clear();
									if (myFeed != null) {
										feedList.addAll(myFeed);
									}
									break;
								// Load more appends to what is already shown. A null page adds
								// nothing.
								case 1:
									mLv.onLoadComplete();
									if (myFeed != null) {
										feedList.addAll(myFeed);
									}
									break;
								default:
									break;
								}
								// Tells the list how many items this page returned. A null page
								// counts as 0.
								mLv.setResultSize(myFeed == null ? 0 : myFeed.size());
								dynamicAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							mLv.onRequestFailed(what);
							ToastMgr.showShort(OtherFansActivity.this,
									"网络异常");
						} catch(Exception e){
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}

	/**
	 * Same request and paging scheme as getDynamicData, but it fills activityList from the
	 * activity endpoint. A bad state or a network error only ends the list's pending state, with
	 * no toast.
	 */
	private void getActivityData(final int what, int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("dest_uid", oUserId);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/activity/my_activity_list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							MyActivityListResponse resp = JSON.parseObject(
									arg0.toString(),
									MyActivityListResponse.class);
							if (resp.getState().equals("0")) {
								List<ActivityEntity> myActivity = resp
										.getMy_activity();
								// 0: refresh, 1: load more
								switch (what) {
								case 0:
									mLv.onRefreshComplete();
									mLv.setCurrentSize(0);
									activityList.clear();
									if (myActivity != null) {
										activityList.addAll(myActivity);
									}
									break;
								case 1:
									mLv.onLoadComplete();
									if (myActivity != null) {
										activityList.addAll(myActivity);
									}
									break;
								default:
									break;
								}
								mLv.setResultSize(myActivity == null ? 0 : myActivity.size());
								activityAdapter.notifyDataSetChanged();
							} else {
								mLv.onRequestFailed(what);
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mLv.onRequestFailed(what);
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}
}
