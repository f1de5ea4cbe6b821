/*
 * Shows the user's activity messages (message_index "2") in a paged AutoListView. onCreate first
 * asks the server to mark every message of that kind as read. Each onResume and each
 * pull-to-refresh reloads page 0, while reaching the end of the list loads the next page and
 * appends it. Both modes share loadData, which tells them apart by its what flag and always
 * reports the outcome back to the list. Tapping a message that carries an activity name opens
 * ActivityDetail with the activity id and the message text.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.ActivityMsgAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.MsgEntity;
import com.torverex.duomeng.model.MsgRecvListResponse;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityMsg extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private AutoListView mlv;
	private ActivityMsgAdapter adapter;
	private final String TAG = "ActivityMsg";
	/**
	 * Backing list owned by this activity and handed to the adapter. loadData changes it in place
	 * and then notifies the adapter, so the field must not be reassigned to a new list.
	 */
	private List<MsgEntity> list = new ArrayList<MsgEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_msg);
		initView();
		batchUpdateStatus();
	}

	private void initView() {
		mlv = (AutoListView) findViewById(R.id.lv_activity_msg);
		adapter = new ActivityMsgAdapter(this, list);
		mlv.setOnRefreshListener(this);
		mlv.setOnLoadListener(this);
		mlv.setAdapter(adapter);
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// The row id arg3 is used as the adapter index. Any exception, such as a
					// message with no activity, is caught and printed, so the tap simply does
					// nothing.
					MsgEntity item = (MsgEntity) adapter.getItem((int) arg3);
					ActivityEntity act = item.getActivity();
					String activityId = act.getActivity_id();
					String content = item.getMessage_content();
					String name = act.getName();
					//只有带活动名称的消息才进入活动详情
					if (!TextUtils.isEmpty(name)) {
						toActivityDetail(activityId, content);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// Computes the next zero-based page from getCurrentSize. With a current size of 20 and a
		// page size of 10 this requests page 2; refresh and resume always use page 0.
		loadData(1, mlv.getPageSize(), mlv.getCurrentSize() / mlv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mlv.getPageSize(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动"); 
		MobclickAgent.onResume(this);
		// Runs on every return to the screen, including the first one after onCreate, so this call
		// is what fills the list initially.
		loadData(0, mlv.getPageSize(), 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动"); 
		MobclickAgent.onPause(this);
	}

	/**
	 * what is 0 to replace the list (refresh) or 1 to append to it (load more). pageSize and
	 * curPage are sent as the c and p parameters.
	 */
	private void loadData(final int what, int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("message_index", "2");// 2 活动消息
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		MyPostRequestWithString mRequest = new MyPostRequestWithString(
				"https://api.fanleague.example/bvbfans/message/recv_list", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "活动消息 " + arg0.toString());
							MsgRecvListResponse resp = JSON.parseObject(
									arg0.toString(), MsgRecvListResponse.class);
							
							if (resp.getState().equals("0")) {
								List<MsgEntity> tmp = resp.getMessage_list();

								switch (what) {
								case 0:
									mlv.onRefreshComplete();
									// A refresh resets the list's size counter and clears the old
									// rows before the new page is added, so stale rows never mix
									// with page 0.
									mlv.setCurrentSize(0);
									list.clear();
									if (tmp != null) {
										list.addAll(tmp);
									}
									break;
								case 1:
									mlv.onLoadComplete();
									if (tmp != null) {
										list.addAll(tmp);
									}
									break;
								}
								// Reported in both modes after the rows are updated, with 0 when
								// the server omits message_list.
								mlv.setResultSize(tmp == null ? 0 : tmp.size());
								adapter.notifyDataSetChanged();
							} else {
								// State "2" also calls GetToken.go. Every non-zero state, a parse
								// error and a network error all end in onRequestFailed with the
								// same what, so the list learns which kind of request failed.
								if (resp.getState().equals("2")) {
									GetToken.go(ActivityMsg.this);
								}
								mlv.onRequestFailed(what);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							mlv.onRequestFailed(what);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastMgr.showShort(
								ActivityMsg.this, "网络异常");
						mlv.onRequestFailed(what);
					}
				}, map);
		MyApplication.instace().addToRequestQueue(mRequest);
	}

	/**
	 * Marks one message as read (status "1") and opens its activity detail only if the server
	 * answers with state "0". Network errors are ignored.
	 */
	private void toOptUnreadNum(final String msgId,
			final String activityId,final String msg) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("message_id", msgId);
		map.put("status", "1");// 未读－> 已读
		MyPostRequestWithString mRequest = new MyPostRequestWithString(
				"https://api.fanleague.example/bvbfans/message/update_status", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "消息操作响应 " + arg0.toString());
							StateResponse resp = JSON.parseObject(
									arg0.toString(), StateResponse.class);
							if (resp.getState().equals("0")) {
								toActivityDetail(activityId, msg);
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
		MyApplication.instace().addToRequestQueue(mRequest);
	}
	
	// 活动详情
		private void toActivityDetail(String activityId,String msg) {
			Intent intent = new Intent(this, ActivityDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("activityId", activityId);
			bundle.putString("msg", msg);
			// The id and the text are nested in a Bundle under the extra "fromMsg", so
			// ActivityDetail must read that bundle rather than top-level extras.
			intent.putExtra("fromMsg",bundle);
			startActivity(intent);
		}
	/**
	 * 批量操作
	 */
	private void batchUpdateStatus() {
		// Called once from onCreate. The reply is only logged and network errors are ignored, so
		// the list loads whether or not marking all messages as read succeeded.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("message_index", "2");// 2 活动消息
		map.put("status", "1");// 设置成该标签全部已读
		MyPostRequestWithString mRequest = new MyPostRequestWithString(
				"https://api.fanleague.example/bvbfans/message/batch_update_status", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "批量操作消息响应" + arg0.toString());
							StateResponse resp = JSON.parseObject(
									arg0.toString(), StateResponse.class);
							if (resp.getState().equals("0")) {
								Log.d(TAG, "批量操作成功");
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
		MyApplication.instace().addToRequestQueue(mRequest);
	}
}
