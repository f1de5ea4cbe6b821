/*
 * Lists clubs with the same refresh and load-more flow as the activity tab. Request parameters are
 * built as a CommonRequest, turned into a string map, and posted; replies are parsed into
 * ClubListResponse and merged into the list shared with OrgAdapter. Tapping a row sends the chosen
 * club, serialized inside a Bundle, to the detail screen. Unlike the activity tab, network errors
 * and exceptions thrown while handling the reply also report a result size of 0 to the list view.
 */
package com.torverex.duomeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.OrgDetail2Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.OrgAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ClubListResponse;
import com.torverex.duomeng.model.CommonRequest;
import com.torverex.duomeng.model.OrganizationEntity;
import com.torverex.duomeng.utils.JSONUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tab that lists clubs.
 */
public class TabOrganizationFragment extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View rootView;
	private AutoListView mLv;
	private final static String TAG = "TabOrganizationFragment";

	private OrgAdapter adapter = null;
	/**
	 * The same list object is handed to OrgAdapter, so the listeners below mutate it and then call
	 * notifyDataSetChanged.
	 */
	private List<OrganizationEntity> list = new ArrayList<OrganizationEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_organization_fragment, null);
		initView();
		return rootView;
	}

	private void initView() {
		mLv = (AutoListView) rootView.findViewById(R.id.org_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		adapter = new OrgAdapter(getActivity(), list);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row id arg3 is used as the index into the adapter's objects.
				OrganizationEntity org = adapter.getObject((int)arg3);
				Bundle bundle = new Bundle();
				bundle.putSerializable("org", org);
				Intent intent = new Intent(getActivity(),
						OrgDetail2Activity.class);
				// The Bundle itself is stored under "clubID", so the receiving screen has to read
				// that Bundle first and then the "org" entry inside it.
				intent.putExtra("clubID", bundle);
				TabOrganizationFragment.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("组织首页");
		// The request is only queued here, so the two calls below run before any reply arrives,
		// and the reply's own completion calls follow them later.
		loadData(0, mLv.getPageSize(), 0);
		// Until the first page answers, load-more is ended and zero results are counted.
		mLv.onLoadComplete();
		mLv.setResultSize(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组织首页");
	}

	@Override
	public void onLoad() {
		// The page index is the current item count divided by the page size, for example 60 / 20 =
		// 3.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);
	}

	public void loadData(int what, int pageSize, int curPage) {
		CommonRequest commonRequest=new CommonRequest();
		commonRequest.setUid(MyApplication.appConfig.getUserId());
		commonRequest.setToken(MyApplication._instance.getToken());
		commonRequest.setP(String.valueOf(curPage));
		commonRequest.setC(String.valueOf(pageSize));
		Map<String, String> map=null;
		try {
			// The request object is serialized to JSON and read back as a Map so its fields can be
			// sent as POST parameters. If this throws, the stack trace is printed, map stays null,
			// and the request is still built and queued with it.
			String args=JSON.toJSONString(commonRequest);
			map=JSONUtils.jsonStringToObject(args,Map.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "p====" + pageSize);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/club/full_list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "组织列表 " + response.toString());
							ClubListResponse resp = JSON.parseObject(
									response.toString(),
									ClubListResponse.class);
							// Only state "0" counts as success. Any other state ends the refresh
							// or load, shows a toast and leaves the list unchanged.
							if (!resp.getState().equals("0")) {
								mLv.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "获取组织列表失败");
							} else {
								List<OrganizationEntity> tmp = resp.getClub_list();
								switch (what) {
								case 0: {
									mLv.onRefreshComplete();
									// A refresh resets the current size to 0 and empties the list
									// before adding the new page.
									mLv.setCurrentSize(0);
									list.clear();
									if (tmp != null) {
										list.addAll(tmp);
									}
								}
									break;
								case 1: {
									mLv.onLoadComplete();
									if (tmp != null) {
										list.addAll(tmp);
									}
								}
									break;
								}
								// The page's own size, or 0 when no club list came back, is
								// reported in both modes.
								mLv.setResultSize(tmp == null ? 0 : tmp.size());
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// An exception here, such as a null state, also reports zero results,
							// so the list view is not left waiting on a count.
							mLv.setResultSize(0);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							mLv.onRequestFailed(what);
							// The zero result size is set before the toast and the log line,
							// because the log line throws when networkResponse is null and that
							// exception is swallowed.
							mLv.setResultSize(0);
							ToastMgr.showShort(getActivity(), "网络异常");
							Log.i(TAG,
									"网络异常"
											+ error.networkResponse.statusCode
											+ "-----"
											+ error.networkResponse.toString());
						} catch (Exception e) {
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}
}
