/*
 * Shows a club's detail page: a header with the club's logo, name, counts, creator and up to five
 * member avatars, above a paged list of the club's feed items. The club arrives either as a
 * serialized entity in the launching intent or, when only an id is passed, from a club-detail
 * request whose result fills the header. Feed pages are fetched by loadData on every resume, on
 * pull-to-refresh and on scroll-to-end, and each response replaces or extends the shared list the
 * adapter displays. The join button follows the club's join status and switches to pending after a
 * successful application returns.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.OrgDetailAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ClubDetailResponse;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.model.OrganizationEntity;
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
 * 社团详情
 *
 */
public class OrgDetailActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private final static String TAG = "OrgDetailActivity";
	private TextView txt_title;
	private AutoListView mLv;
	private RoundPhoto img_org_logo;	// 组织头像
	private TextView txt_org_name;
	private TextView txt_org_des;
	private RoundPhoto img_creater_head;	// 队长头像
	private TextView txt_orgadmin_name;		// 队长名
	private RoundPhoto img_member1;
	private RoundPhoto img_member2;
	private RoundPhoto img_member3;
	private RoundPhoto img_member4;
	private RoundPhoto img_member5;
	/**
	 * The five header avatar views in slot order; fillHeader indexes this list by member position.
	 */
	private List<RoundPhoto> members_list;	// 社团成员列表
	private TextView btn_join_org;
	
	/**
	 * Set by initIntent or getHeadInfo; fillHeader returns early while it is null.
	 */
	private OrganizationEntity org;		// 社团实例

	/**
	 * option0 is used for person avatars, option1 for the club logo.
	 */
	private DisplayImageOptions option0 = ImageOptionsUtil.getOption(0);
	private DisplayImageOptions option1 = ImageOptionsUtil.getOption(1);
	
	private OrgDetailAdapter adapter;
	/**
	 * Owned by this activity and handed to the adapter; loadData changes it in place and then
	 * notifies the adapter.
	 */
	private List<FeedEntity1> list = new ArrayList<FeedEntity1>();
	private View headView;
	/**
	 * loadData does nothing while this is null, so an intent without any of the three known extras
	 * leaves the feed empty.
	 */
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_detail);
		
		initView();
		// initView must run first, because fillHeader writes into header views that initView looks
		// up.
		initIntent();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		// Three launch modes are checked in this order: a club entity, the user's own info holding
		// their club, or only a club id.
		if (intent.hasExtra("clubID")) {
			org = (OrganizationEntity) intent.getBundleExtra("clubID").getSerializable("org");
			orgId = org.getOrganization_id();
			fillHeader();
		} else if (intent.hasExtra("UserInfo")) {
			UserInfoResponse resp = (UserInfoResponse) intent.getBundleExtra("UserInfo").getSerializable("UserInfo");
			org = resp.getMy_org();
			orgId = org.getOrganization_id();
			
			// 本人所在社团，视为已加入
			org.setJoin_status("1");
			// The member avatars come from the user-info response rather than from the club entity
			// it carries.
			org.setMember_list(resp.getMember_list());
			fillHeader();
		} else if (intent.hasExtra("JoinActivities")) {
			// Only the id is known here, so the header is filled later when the club-detail reply
			// arrives; the feed loads separately from onResume.
			orgId = intent.getStringExtra("JoinActivities");
			getHeadInfo();
		}
	}

	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		mLv = (AutoListView) findViewById(R.id.org_detail_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		
		adapter = new OrgDetailAdapter(OrgDetailActivity.this, list);
		headView = LayoutInflater.from(this).inflate(R.layout.head_org_detail, null);

		img_org_logo = (RoundPhoto) headView.findViewById(R.id.img_org_logo);
		txt_org_name = (TextView) headView.findViewById(R.id.txt_org_name);
		txt_org_des = (TextView) headView.findViewById(R.id.txt_org_des);
		
		// 队长信息
		img_creater_head = (RoundPhoto) headView.findViewById(R.id.img_creater_head);
		txt_orgadmin_name = (TextView) headView.findViewById(R.id.txt_orgadmin_name);
		
		// 成员列表
		img_member1 = (RoundPhoto) headView.findViewById(R.id.img_head1);
		img_member2 = (RoundPhoto) headView.findViewById(R.id.img_head2);
		img_member3 = (RoundPhoto) headView.findViewById(R.id.img_head3);
		img_member4 = (RoundPhoto) headView.findViewById(R.id.img_head4);
		img_member5 = (RoundPhoto) headView.findViewById(R.id.img_head5);
		members_list = new ArrayList<RoundPhoto>();
		members_list.add(img_member1);
		members_list.add(img_member2);
		members_list.add(img_member3);
		members_list.add(img_member4);
		members_list.add(img_member5);
		
		// 加入社团按钮
		btn_join_org = (TextView) headView.findViewById(R.id.btn_join_org);

		mLv.addHeaderView(headView);
		mLv.setAdapter(adapter);

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
		// 加入按钮监听器
		btn_join_org.setOnClickListener(joinClub());
	}

	// 填充头部信息
	private void fillHeader() {
		if (org == null)
			return;
		
		initJoinButton();
		txt_title.setText(org.getName());
		ImageLoader.getInstance().displayImage(org.getLogo(), img_org_logo, option1);
		ImageLoader.getInstance().displayImage(org.getCreater_avatar(), img_creater_head, option0);
		img_creater_head.setOnClickListener(goUserInfo(org.getCreater_id()));
		txt_org_name.setText(org.getName());
		// For example, 12 members and 40 items give "人数 12  内容 40".
		txt_org_des.setText("人数 " + org.getTotal_member_num() + "  内容 " + org.getTotal_content_num());
		txt_orgadmin_name.setText(org.getCreater_name());
		
		// 成员列表
		for (int i = 0; i < 5; i++)
			members_list.get(i).setVisibility(View.INVISIBLE);
		for (int i = 0, t = org.getMember_list().size(); i < t; i++) {
			members_list.get(i).setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					org.getMember_list().get(i).getAvatar(), members_list.get(i),
					option0);
			// Each avatar opens that member's profile through goUserInfo, which asks for login
			// first.
			members_list.get(i).setOnClickListener(goUserInfo(org.getMember_list().get(i).getUser_id()));
		}
	}
	
	// 初始化加入按钮
	private void initJoinButton() {
		// "0" means pending and "1" means joined, which hides the button; any other value,
		// including null, shows the join prompt, since equals is called on the literal.
		String status = org.getJoin_status();
		if ("0".equals(status)) {
			btn_join_org.setText("待审核");
			btn_join_org.setVisibility(View.VISIBLE);
		} else if("1".equals(status)) {
			btn_join_org.setVisibility(View.GONE);
		} else {
			btn_join_org.setText("+加入");
			btn_join_org.setVisibility(View.VISIBLE);
		}
	}

	// 更多队员
	public void onMoreMembers(View v) {
		Intent intent = new Intent(this, MoreOrgMembersActivity.class);
		Bundle bundle = new Bundle();
		// The current club travels in a Bundle stored under "org", and the extra itself is also
		// named "org".
		bundle.putSerializable("org", org);
		intent.putExtra("org", bundle);
		startActivity(intent);
	}
	
	// 加入社团
	private View.OnClickListener joinClub() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					// The button text doubles as the pending flag, so this string must match the
					// text set in initJoinButton and onActivityResult.
					if (btn_join_org.getText().toString().equals("待审核"))
						return;
					Intent intent = new Intent(OrgDetailActivity.this, JoinOrgActivity.class);
					intent.putExtra("clubId", org.getOrganization_id());
					// Request code 100; the reply is handled in onActivityResult.
					startActivityForResult(intent, 100);
				} else {
					Intent goLoginIntent = new Intent(OrgDetailActivity.this, Login1Activity.class);
					startActivity(goLoginIntent);
				}
			}
		};
	}
	
	// 申请加入后的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch keys on resultCode 100 and the "isOk" extra; true switches the button to
		// pending, otherwise it stays visible with its current text.
		if (resultCode == 100 && data != null) {
			boolean isOK = data.getBooleanExtra("isOk", false);
			if (isOK) {
				btn_join_org.setVisibility(View.VISIBLE);
				btn_join_org.setText("待审核");
			} else {
				btn_join_org.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads the first page. Because onResume follows onCreate, this also makes
		// the initial feed load, and it refreshes the feed after returning from another screen.
		loadData(0, mLv.getPageSize(), 0);

		MobclickAgent.onPageStart("组织详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组织详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoad() {
		// The page index comes from the count loaded so far, and pages start at 0 as in onRefresh:
		// with 20 items and a page size of 10 this requests page 2, the third page.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);
	}
	
	/**
	 * 获取动态数据
	 * 
	 * @param what 0 刷新，1 加载更多
	 * @param pageSize
	 * @param curPage
	 */
	public void loadData(final int what, int pageSize, int curPage) {
		if (orgId == null)
			return;
		
		HashMap<String, String> map = new HashMap<String, String>();
		// uid and token identify the caller; p and c are the zero-based page index and the page
		// size.
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("oid", orgId);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/org_list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.i(TAG, arg0.toString());
							FeedListResponse resp = JSON.parseObject(arg0.toString(), FeedListResponse.class);
							// State "0" is the only success case; anything else toasts and reports
							// the failure to the list.
							if (resp.getState().equals("0")) {
								List<FeedEntity1> feedList = resp.getFeed_list();
								switch (what) {
								case 0:
									mLv.onRefreshComplete();
									// A refresh resets the widget's current size and clears the
									// list before adding the new page; a load-more only appends.
									mLv.setCurrentSize(0);
									list.clear();
									if (feedList != null)
										list.addAll(feedList);
									break;
								case 1:
									mLv.onLoadComplete();
									if (feedList != null)
										list.addAll(feedList);
									break;
								}
								// Gets the size of this page alone, 0 when the server sent no feed
								// list.
								mLv.setResultSize(feedList == null ? 0 : feedList.size());
								adapter.notifyDataSetChanged();
							} else {
								ToastMgr.showShort(OrgDetailActivity.this, "加载异常");
								// Passes what so the list widget knows whether the refresh or the
								// load-more failed.
								mLv.onRequestFailed(what);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mLv.onRequestFailed(what);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The failure is reported before the toast and the log, so the list leaves
						// its loading state even if the logging step throws inside the try.
						mLv.onRequestFailed(what);
						try {
							ToastMgr.showShort(OrgDetailActivity.this, "网络异常");
							Log.i(TAG, "网络异常" + arg0.networkResponse.statusCode + "-----" + arg0.networkResponse.toString());
						} catch (Exception e) {
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}


	private void getHeadInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("club_id", orgId);

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/club/detail", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							ClubDetailResponse resp = JSON.parseObject(arg0.toString(), ClubDetailResponse.class);
							if (resp.getState().equals("0")) {
								// The server's club replaces org before the header is filled; a
								// non-"0" state or any error leaves the header unfilled.
								org = resp.getClub();
								fillHeader();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}
	
	// 跳转到用户信息
	private View.OnClickListener goUserInfo(final String id) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(OrgDetailActivity.this, OtherFansActivity.class);
					intent.putExtra("userId", id);
					startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}
	
	private void goLoginIntent() {
		Intent intent = new Intent(OrgDetailActivity.this, Login1Activity.class);
		startActivity(intent);
	}
}
