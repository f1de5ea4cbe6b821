/*
 * Final page of the join application. It gathers activity choices from nine checkboxes plus
 * contribution and advice text, completes the hosting JoinOrgActivity's joinRequest with the user
 * id and token, and posts it. The request is serialised to JSON with fastjson, turned into a
 * string map and sent as a Volley POST through the application's request queue, with a waiting
 * view shown until a callback runs. A reply state of "0" closes the activity with result code 100
 * and an isOk extra. Any other state or a network error only shows a toast and leaves the page
 * open for another try.
 */
package com.torverex.duomeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.JoinOrgActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.JSONUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.ShowWaitingViewBg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JoinStep3Fragment extends Fragment {
	private static final String TAG = "JoinStep3Fragment";
	private EditText ed_gongxian, ed_advise;
	private Button btn_applyjoin, btn_goup;
	private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9;
	/**
	 * The cb1 to cb9 order set here fixes the order of labels in the joined activities string.
	 */
	private List<CheckBox> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_join_org_step3,
				null);
		initView(rootView);

		return rootView;
	}

	private void initView(View v) {
		ed_gongxian = (EditText) v.findViewById(R.id.ed_gongxian);
		ed_advise = (EditText) v.findViewById(R.id.ed_advise);
		btn_applyjoin = (Button) v.findViewById(R.id.btn_applyjoin);
		btn_goup = (Button) v.findViewById(R.id.btn_goup);
		btn_goup.setOnClickListener(selecWhichFm(1));
		btn_applyjoin.setOnClickListener(onJoin());

		cb1 = (CheckBox) v.findViewById(R.id.cb1);
		cb2 = (CheckBox) v.findViewById(R.id.cb2);
		cb3 = (CheckBox) v.findViewById(R.id.cb3);
		cb4 = (CheckBox) v.findViewById(R.id.cb4);
		cb5 = (CheckBox) v.findViewById(R.id.cb5);
		cb6 = (CheckBox) v.findViewById(R.id.cb6);
		cb7 = (CheckBox) v.findViewById(R.id.cb7);
		cb8 = (CheckBox) v.findViewById(R.id.cb8);
		cb9 = (CheckBox) v.findViewById(R.id.cb9);
		list = new ArrayList<CheckBox>();
		list.add(cb1);
		list.add(cb2);
		list.add(cb3);
		list.add(cb4);
		list.add(cb5);
		list.add(cb6);
		list.add(cb7);
		list.add(cb8);
		list.add(cb9);
	}

	/**
	 * One waiting view instance is shared by the submit click and both callbacks, which each hide
	 * it.
	 */
	private ShowWaitingViewBg showWaitingView = new ShowWaitingViewBg();
	private OnClickListener onJoin() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getInfo runs first so the checkbox and text values are already in joinRequest
				// when uid and token are added and the object is serialised.
				getInfo();
				if(((JoinOrgActivity) getActivity()).joinRequest == null){
					ToastMgr.showShort(getActivity(), "提交参数错误");
					return;
				}
				((JoinOrgActivity) getActivity()).joinRequest.setUid(MyApplication.appConfig.getUserId());
				((JoinOrgActivity) getActivity()).joinRequest.setToken(MyApplication._instance.getToken());
				try {
					String params = JSON.toJSONString(((JoinOrgActivity) getActivity()).joinRequest);
					// Converting the JSON to a map gives MyPostRequestWithString each joinRequest
					// property as a key and value pair. An exception while building or queueing
					// the request is caught below and only printed, with no toast.
					Map<String, String> map = JSONUtils.jsonStringToObject(params, Map.class);
					String url = "https://api.fanclub.example/bvbfans/club/apply_join";
					showWaitingView.showRefreshingView(getActivity());
					MyPostRequestWithString request = new MyPostRequestWithString(url,new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							showWaitingView.hideRefreshingView();
							try {
								Log.d(TAG, "arg0"+arg0.toString());
								StateResponse resp = JSON.parseObject(arg0.toString(), StateResponse.class);
								// Only state "0" counts as success. setResult(100) with isOk true
								// tells the launching screen the application was sent before this
								// activity finishes.
								if(resp.getState().equals("0")){
									ToastMgr.showShort(getActivity(), "申请已发出");
									Intent intent = new Intent();
									intent.putExtra("isOk", true);
									getActivity().setResult(100, intent);
									getActivity().finish();
								}else{
									ToastMgr.showShort(getActivity(), "申请发出失败");
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastMgr.showShort(getActivity(), "网络响应异常");
								showWaitingView.hideRefreshingView();
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							showWaitingView.hideRefreshingView();
							try {
								ToastMgr.showShort(getActivity(), "网络异常");
								Log.i(TAG,"网络异常"+arg0.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, map);
					MyApplication._instance.addToRequestQueue(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}


	private void getInfo() {
		// Joins the labels of checked boxes with commas and then drops the last character. For
		// example, with cb2 labelled "A" and cb5 labelled "B" checked, "A,B," becomes "A,B". With
		// nothing checked the string stays empty and the substring step is skipped.
		StringBuilder sb = new StringBuilder();
		int t = list.size();
		for (int i = 0; i < t; i++) {
			if (list.get(i).isChecked()) {
				sb.append(list.get(i).getText() + ",");
			}
		}
		attendActivities = sb.toString();
		if(attendActivities.length() != 0){
			attendActivities = attendActivities.substring(0, attendActivities.length()-1);
		}
		((JoinOrgActivity) getActivity()).joinRequest.setWill_to_attend_activities(attendActivities);
		((JoinOrgActivity) getActivity()).joinRequest.setContribution(ed_gongxian.getText().toString());
		((JoinOrgActivity) getActivity()).joinRequest.setAdvice(ed_advise.getText().toString());
	}
	/**
	 * Written only by getInfo, which runs on the apply tap, and read by the back button.
	 */
	String attendActivities;
	private OnClickListener selecWhichFm(final int index) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back stores the activities only when an earlier apply tap produced a
				// non-empty value. Checkbox changes made since that tap are not collected here.
				// Contribution and advice are always saved before switching to page 1.
				if(!TextUtils.isEmpty(attendActivities)){
					((JoinOrgActivity) getActivity()).joinRequest.setWill_to_attend_activities(attendActivities);
				}
				((JoinOrgActivity) getActivity()).joinRequest.setContribution(ed_gongxian.getText().toString());
				((JoinOrgActivity) getActivity()).joinRequest.setAdvice(ed_advise.getText().toString());
				((JoinOrgActivity) getActivity()).switcFragment(index);
			}
		};
	}
}
