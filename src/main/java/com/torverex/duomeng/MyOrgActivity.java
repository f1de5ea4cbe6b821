/*
 * Shows a paged list of clubs for the user named by the "userId" extra, fetched from the server
 * and reloaded on every resume. Pull-to-refresh and load-more on the AutoListView both go through
 * loadData, with mode 0 replacing the list and mode 1 appending to it. The response callback
 * changes the shared list that backs the adapter in place, then reports the page size back to the
 * list view. Tapping a row opens OrgDetail2Activity with the chosen entity.
 */
package com.torverex.duomeng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.adapter.OrgAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ClubListResponse;
import com.torverex.duomeng.model.OrganizationEntity;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyOrgActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private OrgAdapter adapter;
	private final String TAG = "MySingUpActivity";
	private TextView txt_title;
	private AutoListView mLv ;
	private String userId = "";
	/**
	 * Backs the adapter directly, so loadData clears or appends here and only has to call
	 * notifyDataSetChanged afterwards.
	 */
	private List<OrganizationEntity> list = new ArrayList<OrganizationEntity>();
	private String gender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sing_up);
		intiIntent();
		initView();
	}

	private void intiIntent() {
		if (getIntent().hasExtra("userId")) {
			userId = getIntent().getStringExtra("userId");
		}
		if (getIntent().hasExtra("gender")) {
			gender = getIntent().getStringExtra("gender");
		}
	}
	private void initView() {
		mLv = (AutoListView) findViewById(R.id.activity_join_listview);
		txt_title = (TextView) findViewById(R.id.txt_title);
		// userId defaults to "", so this comparison works even without the extra; the own-list
		// title is set only when the viewed id is the logged-in user's.
		if (userId.equals(MyApplication.appConfig.getUserId())) {
			txt_title.setText("我的球迷会");
		}
		// A non-empty gender extra overrides the title: "2" picks the feminine third-person title
		// and any other value picks the masculine one.
		if (!TextUtils.isEmpty(gender)) {
			if (gender.equals("2")) {
				txt_title.setText("她的球迷会");
			} else {
				txt_title.setText("他的球迷会");
			}
		}
		
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		adapter = new OrgAdapter(this, list);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				// Looks the entity up by the row id the list reports, not by the click position.
				OrganizationEntity org = adapter.getObject((int)id);
				Bundle bundle = new Bundle();
				bundle.putSerializable("org", org);
				Intent intent =new Intent(MyOrgActivity.this,OrgDetail2Activity.class);
				// OrgDetail2Activity.initIntent reads this Bundle under "clubID" and the entity
				// inside it under "org", so both keys must stay in step.
				intent.putExtra("clubID",bundle);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onLoad() {
		// The next page index is derived from the rows already shown, e.g. 20 rows at page size 10
		// asks for page 2; refresh asks for page 0, so pages count from zero.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize()/mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的组织");
		MobclickAgent.onResume(this);
		// Every resume reloads page 0 in replace mode, which discards rows fetched by earlier
		// load-more calls.
		loadData(0, mLv.getPageSize(), 0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的组织");
		MobclickAgent.onPause(this);
	}
	public void loadData(final int what, int pageSize, int curPage) {

		// With no target user, no request is sent at all.
		if (TextUtils.isEmpty(userId)) {
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// uid and token identify the caller, while dest_uid is the user whose clubs are listed.
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("dest_uid", userId);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/club/list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "我的组织列表 " + response.toString());
							ClubListResponse resp = JSON.parseObject(
									response.toString(), ClubListResponse.class);
							List<OrganizationEntity> tmp = null ;
							// Only state "0" updates the list; "2" calls GetToken.go, and any
							// other state shows a failure toast. Both non-success branches pass
							// the mode to onRequestFailed.
							if (resp.getState().equals("0")) {
								tmp = resp.getClub_list();
								switch (what) {
								case 0:
									mLv.onRefreshComplete();
									// Refresh resets the list view's size counter before the old
									// rows are cleared and replaced.
									mLv.setCurrentSize(0);
									list.clear();
									if (null != tmp) {
										list.addAll(tmp);
									}
									break;
								case 1:
									mLv.onLoadComplete();
									if (null != tmp) {
										list.addAll(tmp);
									}
									break;
								default:
									break;
								}
								// Reports how many rows this page returned, 0 when club_list is
								// null.
								mLv.setResultSize(tmp == null ? 0 : tmp.size());
								adapter.notifyDataSetChanged();
							} else if(resp.getState().equals("2")){
								mLv.onRequestFailed(what);
								GetToken.go(MyOrgActivity.this);
							}else {
								mLv.onRequestFailed(what);
								ToastMgr.showShort(MyOrgActivity.this, "获取组织列表失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure only zeroes the result size and leaves the existing
							// rows in place.
							mLv.setResultSize(0);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							mLv.onRequestFailed(what);
							mLv.setResultSize(0);
							ToastMgr.showShort(MyOrgActivity.this, "网络异常");
							// The surrounding catch absorbs a failure here when the error carries
							// no network response, so the toast above still shows.
							Log.i(TAG,
									"网络异常" + error.networkResponse.statusCode
											+ "-----"
											+ error.networkResponse.toString());
						} catch (Exception e) {
						}
					}
				}, map);

		MyApplication._instance.addToRequestQueue(request);
	}
}
