/*
 * Shows another user's profile page: a header with nickname, city, gender icon, avatar and fan
 * club sits above a paged list of that user's feed posts. onCreate reads the target user id from
 * the intent and, only when one is present, builds the views and requests the profile; onResume
 * then requests feed page 0. The profile and the feed arrive through separate Volley POST
 * requests. Their callbacks fill the header views and the shared dynamicList, which the adapter
 * displays. Pull-to-refresh replaces the list from page 0, load-more appends the next page, and
 * tapping the club or a member avatar opens a detail screen or another instance of this activity.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OrgDetail2Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.FansDynamicAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.model.OrganizationEntity;
import com.torverex.duomeng.model.UserEntity;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.RoundPhoto;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as both the refresh and the load-more listener for the list, so the two gestures route into
 * loadData with what set to 0 or 1.
 */
public class FansInfoActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private final String TAG = "FansInfoActivity";
	private View rootView;
	private TextView txt_title;
	private TextView txt_nickname;
	private TextView txt_unlogin_clubtip;
	private TextView txt_city;
	private TextView txt_club_name;
	private TextView txt_members;
	private TextView txt_whoclub;
	private TextView txt_whodynamic;
	private TextView txt_unlogin_dynamictip;
	private ImageView img_club_logo;
	private RelativeLayout rl_whoclub;
	private RelativeLayout rl_tip;
	private View headView;
	private LinearLayout li_group_club;
	private LinearLayout li_my_org;
	private RoundPhoto img_head;
	private ImageView img_sex;
	private RoundPhoto img_head1;
	private RoundPhoto img_head2;
	private RoundPhoto img_head3;
	private RoundPhoto img_head4;
	/**
	 * option0 is used for user avatars and option1 for the club logo.
	 */
	private DisplayImageOptions option0 = ImageOptionsUtil.getOption(0);
	private DisplayImageOptions option1 = ImageOptionsUtil.getOption(1);
	private AutoListView mLv;
	private FansDynamicAdapter dynamicAdapter;
	/**
	 * Backing list handed to FansDynamicAdapter; loadData changes it in place and then notifies
	 * the adapter, so the adapter only sees new items while this same instance is kept.
	 */
	private List<FeedEntity1> dynamicList = new ArrayList<FeedEntity1>();
	/**
	 * Sent as dest_uid in both requests; it stays null when the intent has no userId extra, and
	 * then no views are set up.
	 */
	private String t_userId; // 目标用户
	private boolean isFromIns = false;
	/**
	 * Four avatar slots that fillHeadWithUserInfo fills in order, so member i goes to slot i.
	 */
	private List<RoundPhoto> imgs = new ArrayList<RoundPhoto>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_fans_info, null);
		setContentView(rootView);
		// initIntent runs first because the guard below and both requests depend on t_userId.
		initIntent();
		if (!TextUtils.isEmpty(t_userId)){
			initView();
			getUserInfo();
		}
	}

	private void initView(){
		txt_title = (TextView) findViewById(R.id.txt_title);
		mLv = (AutoListView) findViewById(R.id.fans_listview);
		// The header is inflated on its own and added to the list, so its views are looked up on
		// headView rather than on the activity layout.
		headView = LayoutInflater.from(this).inflate(R.layout.tab_fans_header, null);
		img_head = (RoundPhoto) headView.findViewById(R.id.img_head);
		txt_nickname = (TextView) headView.findViewById(R.id.txt_nickname);
		txt_city = (TextView) headView.findViewById(R.id.txt_city);
		img_sex = (ImageView) headView.findViewById(R.id.img_sex);
		li_my_org = (LinearLayout) headView.findViewById(R.id.li_my_org);
		img_club_logo = (ImageView) headView.findViewById(R.id.img_club_logo);
		txt_club_name = (TextView) headView.findViewById(R.id.txt_club_name);
		txt_unlogin_clubtip = (TextView) headView.findViewById(R.id.txt_unlogin_clubtip);
		rl_whoclub = (RelativeLayout) headView.findViewById(R.id.rl_whoclub);
		rl_tip = (RelativeLayout) headView.findViewById(R.id.rl_tip);
		txt_whoclub = (TextView) headView.findViewById(R.id.txt_whoclub);
		txt_whodynamic = (TextView) headView.findViewById(R.id.txt_whodynamic);
		txt_unlogin_dynamictip = (TextView) findViewById(R.id.txt_unlogin_dynamictip);
		li_group_club = (LinearLayout) headView.findViewById(R.id.li_group_club);
		txt_members = (TextView) headView.findViewById(R.id.txt_members);
		img_head1 = (RoundPhoto) headView.findViewById(R.id.img_head1);
		img_head2 = (RoundPhoto) headView.findViewById(R.id.img_head2);
		img_head3 = (RoundPhoto) headView.findViewById(R.id.img_head3);
		img_head4 = (RoundPhoto) headView.findViewById(R.id.img_head4);
		imgs.add(img_head1);
		imgs.add(img_head2);
		imgs.add(img_head3);
		imgs.add(img_head4);
		mLv.addHeaderView(headView);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		// The adapter receives the same dynamicList instance, which is how later additions in
		// loadData show up after notifyDataSetChanged.
		dynamicAdapter = new FansDynamicAdapter(this, dynamicList, rootView);
		mLv.setAdapter(this.dynamicAdapter);
	}
	
	private void initIntent(){
		// Without the extra, t_userId keeps its previous value (null on first create), and
		// onCreate skips view setup and the profile request.
		if (getIntent().hasExtra("userId")) {
			this.t_userId = getIntent().getStringExtra("userId");
			isFromIns = false;
		}
	}
	@Override
	public void onLoad() {
		// The page index is the number of items already shown divided by the page size; for
		// example 20 items with a page size of 10 asks for p=2, the third page counting from 0.
		// Integer division means a partial last page of 25 items also yields 2.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		// what 0是下拉刷新
		loadData(0, mLv.getPageSize(), 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fans信息");
		MobclickAgent.onResume(this);
		if (!TextUtils.isEmpty(t_userId)){
			// The first feed load happens here rather than in onCreate, and it reruns from page 0
			// each time the screen returns to the foreground, replacing the list.
			loadData(0, mLv.getPageSize(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fans信息");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Requests the target user's profile with the viewer's uid and token; a response whose state
	 * is "0" fills the header, and any other state shows a short toast.
	 */
	private void getUserInfo(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("dest_uid", t_userId);
		
		Log.d(TAG, "fansInfo提交参数 " + t_userId);

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/user/get_info", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "用户信息 " + arg0.toString());
							UserInfoResponse resp = JSON
									.parseObject(arg0.toString(), UserInfoResponse.class);
							// Any state other than "0" counts as failure; a parse error or a null
							// state falls into the catch and is only printed.
							if (!resp.getState().equals("0")) {
								ToastMgr.showShort(FansInfoActivity.this,
										"获取异常");
							}else{
								fillHeadWithUserInfo(resp);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The toast comes before the log line, so it still appears when building
						// the log message throws, for instance with no networkResponse; the empty
						// catch absorbs that.
						try {
							ToastMgr.showShort(FansInfoActivity.this, "网络异常");
							Log.i(TAG, "网络异常" + arg0.networkResponse.statusCode
									+ "-----" + arg0.networkResponse.toString());
						} catch (Exception e) {

						}
					}
				}, map);
		// volley加入请求队列
		MyApplication._instance.addToRequestQueue(request);
	}
	
	/**
	 * The nickname is reused for the title and for the two section labels, so a nickname X gives
	 * "X的球迷会" and "X的动态".
	 */
	private void fillHeadWithUserInfo(UserInfoResponse resp){
		if (resp != null){
			UserEntity item = resp.getUser();
			txt_title.setText(item.getNick_name());
			txt_nickname.setText(item.getNick_name());
			txt_city.setText(item.getCity());
			txt_whoclub.setText(item.getNick_name() + "的球迷会");
			txt_whodynamic.setText(item.getNick_name() + "的动态");
			// Only gender "2" gets the female icon; any other value, including "1" or "0", shows
			// the male icon.
			if (item.getGender().equals("2")) {// 女
				img_sex.setBackgroundResource(R.drawable.female);
			} else {
				img_sex.setBackgroundResource(R.drawable.male);
			}
			ImageLoader.getInstance().displayImage(resp.getUser().getAvatar(), img_head, option0);
			
			OrganizationEntity org = resp.getMy_org();
			List<UserEntity> members = resp.getMember_list();
			// The club block is filled only when the user has an organization with a non-empty
			// name; otherwise the club views and the tip keep the visibility set by the layout.
			if ( org != null && !TextUtils.isEmpty(org.getName()) ) {
				txt_unlogin_clubtip.setVisibility(View.GONE);
				li_group_club.setVisibility(View.VISIBLE);
				
				Log.d(TAG, "===========");
				txt_club_name.setText(org.getName());
				txt_members.setText("成员 "+org.getTotal_member_num());
				ImageLoader.getInstance().displayImage(org.getLogo(),img_club_logo,option1);
				li_my_org.setOnClickListener(goOrgDetail(resp));
				// Every member is logged, but only the first four get an avatar slot. Six members
				// fill slots 0 to 3 and skip members 4 and 5; two members make only slots 0 and 1
				// visible and leave the other slots as they were.
				int t = members.size();
				for(int i = 0; i < t; i ++){
					Log.d(TAG, "用户url " + i + members.get(i).getAvatar());
					if(i < 4){
						ImageLoader.getInstance().displayImage(members.get(i).getAvatar(), imgs.get(i), option0);
						imgs.get(i).setVisibility(View.VISIBLE);
						imgs.get(i).setOnClickListener(goUserInfo(members.get(i).getUser_id()));
					}
				}
			}
		}
	}

	/**
	 * Passes the whole profile response to OrgDetail2Activity, wrapped in a Bundle under
	 * "UserInfo", so the receiving screen must read the bundle extra before reading the
	 * serializable inside it.
	 */
	private View.OnClickListener goOrgDetail(final UserInfoResponse resp){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FansInfoActivity.this, com.torverex.duomeng.OrgDetail2Activity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserInfo", resp);
				intent.putExtra("UserInfo", bundle);
				startActivity(intent);
			}
		};
	}
	
	/**
	 * When the viewer is logged in, opens this same activity for the tapped member, stacking a new
	 * profile page; otherwise sends the viewer to the login screen.
	 */
	private View.OnClickListener goUserInfo(final String id){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(FansInfoActivity.this, FansInfoActivity.class);
					intent.putExtra("userId", id);
					startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}
	
	private void goLoginIntent() {
		Intent intent = new Intent(this, Login1Activity.class);
		startActivity(intent);
	}

	/**
	 * @param what
	 *            0 刷新, 1 加载更多
	 */
	public void loadData(final int what, int pageSize, int curPage) {
		// 没有登陆不加载该项数据
		if (MyApplication.appConfig.getUserId().equals("0")
				|| TextUtils.isEmpty(MyApplication.appConfig.getUserId())) {
			return;
		}
		// Reached only when the viewer's user id is neither "0" nor empty; in those cases the
		// method returns with no request and no callback to the list.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("dest_uid", t_userId);
		// p is the zero-based page index and c is the page size.
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		
		Log.d(TAG, "fans feed参数 " + t_userId);

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/my_list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "fans的动态" + arg0.toString());
							FeedListResponse resp = JSON.parseObject(
									arg0.toString(), FeedListResponse.class);
							if (!resp.getState().equals("0")) {
								ToastMgr.showShort(FansInfoActivity.this, "获取动态异常");
								// Passing what tells the list which indicator, refresh or
								// load-more, to reset.
								mLv.onRequestFailed(what);
							} else {
								List<FeedEntity1> myFeed = resp.getFeed_list();
								switch (what) {
								// Refresh resets the list's item count and clears the data before
								// adding, so the page-0 result replaces everything; load-more only
								// appends.
								case 0:
									mLv.onRefreshComplete();
									mLv.setCurrentSize(0);
									dynamicList.clear();
									if (myFeed != null) {
										dynamicList.addAll(myFeed);
									}
									break;
								case 1:
									mLv.onLoadComplete();
									if (myFeed != null) {
										dynamicList.addAll(myFeed);
									}
									break;
								}
								// The result size lets the list judge whether more pages remain; a
								// null feed counts as 0 items.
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
							// The list is told of the failure first, so its indicator is reset
							// even if the later log line throws.
							mLv.onRequestFailed(what);
							ToastMgr.showShort(FansInfoActivity.this, "网络异常");
							Log.i(TAG, "网络异常" + arg0.networkResponse.statusCode
									+ "-----" + arg0.networkResponse.toString());
						} catch (Exception e) {

						}
					}
				}, map);
		// volley加入请求队列
		MyApplication._instance.addToRequestQueue(request);
	}
}
