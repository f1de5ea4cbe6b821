/*
 * Shows the signed-in user's own profile header and feed list, plus entry points to messages and
 * settings. Each time the page becomes visible, load() checks the login state, switches between
 * the login button and the content, and fetches the profile and the first feed page again. The
 * profile is kept in resp, and the edit and my-club buttons act only once it is set. Paging state
 * is shared with AutoListView: a refresh requests page 0, and load-more works out the next page
 * from how many rows the list already holds.
 */
package com.torverex.duomeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.MyOrgActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.ActivityMsg;
import com.torverex.duomeng.activity.CommentMsgActivity;
import com.torverex.duomeng.activity.EditPerInfoActivity;
import com.torverex.duomeng.activity.MsgLikeActivity;
import com.torverex.duomeng.activity.MsgSetActivity;
import com.torverex.duomeng.adapter.MeDynamicAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的：自己的资料、自己的动态和消息入口；未登录时只有登录按钮。
 */
public class TabMeFragment extends BaseFragment implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View rootView, header;
	private AutoListView mLv;
	private ImageView img_head, img_gender;
	private TextView txt_nickname, txt_addres, txt_org_name;
	/**
	 * The last successful profile reply. It stays null until the first one arrives, and until then
	 * the edit and my-club buttons do nothing.
	 */
	private UserInfoResponse resp;
	/**
	 * Backing list shared with the adapter; it is changed in place, then notifyDataSetChanged is
	 * called.
	 */
	private List<FeedEntity1> feedList = new ArrayList<FeedEntity1>();
	private MeDynamicAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_me_fragment, null);
		mLv = (AutoListView) rootView.findViewById(R.id.me_listview);
		header = inflater.inflate(R.layout.head_my_feed, null);
		img_head = (ImageView) header.findViewById(R.id.img_head);
		img_gender = (ImageView) header.findViewById(R.id.img_gender);
		txt_nickname = (TextView) header.findViewById(R.id.txt_nickname);
		txt_addres = (TextView) header.findViewById(R.id.txt_addres);
		txt_org_name = (TextView) header.findViewById(R.id.txt_org_name);
		((TextView) header.findViewById(R.id.txt_my_org)).setText("我的球迷会");
		((TextView) header.findViewById(R.id.btn_my_dynamic)).setText("我的动态");
		// This copy of the shared header hides the activity button and shows the edit icon.
		header.findViewById(R.id.btn_my_activity).setVisibility(View.GONE);
		header.findViewById(R.id.img_edit).setVisibility(View.VISIBLE);
		header.findViewById(R.id.img_edit).setOnClickListener(this);
		header.findViewById(R.id.rl_my_org).setOnClickListener(this);
		// The header is added before setAdapter, which older ListView versions require.
		mLv.addHeaderView(header);
		adapter = new MeDynamicAdapter(getActivity(), feedList, rootView);
		mLv.setAdapter(adapter);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);
		// These views belong to rootView rather than the header, so they are wired here, apart
		// from the header's clickable views.
		int[] ids = { R.id.btn_login, R.id.me_comment_msg, R.id.me_like_msg,
				R.id.me_activity_msg, R.id.me_msg_set };
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的");
		// Reloading on every resume means returning from login or from editing the profile shows
		// fresh data.
		load();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment toggled with show/hide gets no onResume, so becoming visible again triggers
		// the reload here.
		if (!hidden) {
			load();
		}
	}

	private void load() {
		boolean login = MyApplication.isLogin();
		// When logged out, nothing is fetched, and the content area holding any earlier data stays
		// hidden.
		rootView.findViewById(R.id.btn_login).setVisibility(login ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.me_content).setVisibility(login ? View.VISIBLE : View.GONE);
		if (login) {
			getUserInfo();
			getFeeds(0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Plain navigation targets are only recorded here; the two header buttons need resp and
		// return early.
		Class<?> to = null;
		switch (v.getId()) {
		case R.id.btn_login:
			to = Login1Activity.class;
			break;
		case R.id.me_comment_msg:
			to = CommentMsgActivity.class;
			break;
		case R.id.me_like_msg:
			to = MsgLikeActivity.class;
			break;
		case R.id.me_activity_msg:
			to = ActivityMsg.class;
			break;
		case R.id.me_msg_set:
			to = MsgSetActivity.class;
			break;
		case R.id.img_edit:
			if (resp != null) {
				Bundle bundle = new Bundle();
				// The profile is wrapped in a Bundle under "user", and that Bundle is itself put
				// into the Intent under the extra "user".
				bundle.putSerializable("user", resp);
				startActivity(new Intent(getActivity(), EditPerInfoActivity.class).putExtra("user", bundle));
			}
			return;
		case R.id.rl_my_org:
			if (resp != null) {
				// Passes the signed-in user's own id and the gender taken from the cached profile.
				startActivity(new Intent(getActivity(), MyOrgActivity.class)
						.putExtra("userId", MyApplication.appConfig.getUserId())
						.putExtra("gender", resp.getUser().getGender()));
			}
			return;
		}
		if (to != null) {
			startActivity(new Intent(getActivity(), to));
		}
	}

	@Override
	public void onRefresh() {
		getFeeds(0, 0);
	}

	@Override
	public void onLoad() {
		// The next page index is the number of rows shown divided by the page size. With pages
		// starting at 0, 20 rows at a page size of 10 means pages 0 and 1 are loaded, so page 2 is
		// requested. Integer division drops a partly filled last page.
		getFeeds(1, mLv.getCurrentSize() / mLv.getPageSize());
	}

	private HashMap<String, String> ownParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// uid and dest_uid carry the same id, so both requests ask about the signed-in user's own
		// data.
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("dest_uid", MyApplication.appConfig.getUserId());
		return map;
	}

	private void getUserInfo() {
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/user/get_info",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						UserInfoResponse r = JSON.parseObject(arg0.toString(), UserInfoResponse.class);
						// State "2" hands off to GetToken.go and leaves the screen unchanged; any
						// state other than "0" or "2" is ignored.
						if (r.getState().equals("2")) {
							GetToken.go(getActivity());
						} else if (r.getState().equals("0")) {
							resp = r;
							String headUrl = r.getUser().getAvatar();
							// An empty avatar URL shows the default drawable instead of calling
							// the image loader.
							if (TextUtils.isEmpty(headUrl)) {
								img_head.setImageResource(R.drawable.default_user);
							} else {
								ImageLoader.getInstance().displayImage(headUrl, img_head,
										ImageOptionsUtil.getOption(0));
							}
							// Gender "2" selects the female icon; any other value, null included,
							// selects the male icon.
							img_gender.setBackgroundResource("2".equals(r.getUser().getGender())
									? R.drawable.female : R.drawable.male);
							txt_nickname.setText(r.getUser().getNick_name());
							txt_addres.setText(r.getUser().getCity());
							// A missing club object or an empty name both show the not-joined
							// text.
							String orgName = r.getMy_org() == null ? null : r.getMy_org().getName();
							txt_org_name.setText(TextUtils.isEmpty(orgName) ? "暂未加入球迷会" : orgName);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastMgr.showShort(getActivity(), "网络异常");
					}
				}, ownParams());
		MyApplication.instace().addToRequestQueue(request);
	}

	/** what 0: 刷新, 1: 加载更多 */
	private void getFeeds(final int what, int curPage) {
		// what chooses refresh or append handling when the reply arrives and is handed back to the
		// list on failure. curPage is the zero-based page index sent as p, and c is the page size.
		HashMap<String, String> map = ownParams();
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(mLv.getPageSize()));
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/my_list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						FeedListResponse r = JSON.parseObject(arg0.toString(), FeedListResponse.class);
						// A reply without success leaves feedList untouched and only ends the
						// list's pending refresh or load.
						if (!r.getState().equals("0")) {
							mLv.onRequestFailed(what);
							return;
						}
						List<FeedEntity1> feeds = r.getFeed_list();
						// A refresh clears the old items only after its reply has succeeded, so a
						// failed refresh keeps showing the previous list.
						if (what == 0) {
							mLv.onRefreshComplete();
							mLv.setCurrentSize(0);
							feedList.clear();
						} else {
							mLv.onLoadComplete();
						}
						if (feeds != null) {
							feedList.addAll(feeds);
						}
						// Reports how many rows this page returned; a null list counts as 0.
						mLv.setResultSize(feeds == null ? 0 : feeds.size());
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mLv.onRequestFailed(what);
						ToastMgr.showShort(getActivity(), "网络异常");
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}
}
