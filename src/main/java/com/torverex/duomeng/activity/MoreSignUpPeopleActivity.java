/*
 * Lists the people signed up for one activity, paging with pull-to-refresh and load-more. The
 * activity id comes from the "id" string extra. loadData sends it with uid, token, page and count,
 * and returns at once when it is empty, so nothing is fetched without it. A response with state
 * "0" sets the title and the adapter size from the reported total, then replaces (what 0) or
 * extends (what 1) the shared list. Every resume reloads page 0.
 */
package com.torverex.duomeng.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.MoreSignUpAdapter1;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ActivitySignUpResponse;
import com.torverex.duomeng.model.SignUpUser;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看更多报名成员
 */
public class MoreSignUpPeopleActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private final String TAG = "MoreSignUpPeopleActivity";
    private AutoListView mLv;
    private List<SignUpUser> list = new ArrayList<SignUpUser>();
    private MoreSignUpAdapter1 adapter;
    /**
     * Null when the intent has no "id" extra; loadData checks it before building a request.
     */
    private String id;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_sign_up_people);
        initIntent();
        initView();
    }

    private void initIntent() {
        if (getIntent().hasExtra("id")) id = getIntent().getStringExtra("id");
    }

    /**
     * 加载视图
     */
    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        mLv = (AutoListView) findViewById(R.id.activity_morepeople_listview);
        mLv.setOnRefreshListener(MoreSignUpPeopleActivity.this);
        mLv.setOnLoadListener(MoreSignUpPeopleActivity.this);
        // The adapter shares the list by reference, so edits made in loadData appear after
        // notifyDataSetChanged.
        adapter = new MoreSignUpAdapter1(MoreSignUpPeopleActivity.this, list,1);
        mLv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData(0, mLv.getPageSize(), 0);
    }

    @Override
    public void onLoad() {
        // No page size is set on this screen, so getPageSize returns the list view's own default.
        // The page index is the current size divided by that default.
        loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(0, mLv.getPageSize(), 0);
    }

    /**
     * 加载数据
     */
    @SuppressWarnings("unused")
    public void loadData(final int what, final int pageSize, final int curPage) {
        // A null or empty id returns before any request is queued.
        if (TextUtils.isEmpty(id)) return;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("activity_id", id);
        map.put("p", String.valueOf(curPage));//第几页
        map.put("c", String.valueOf(pageSize));//每页数量
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanleague.example/bvbfans/activity/sign_up_list", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "报名列表" + response.toString());
                    ActivitySignUpResponse resp = JSON.parseObject(response.toString(), ActivitySignUpResponse.class);
                    if (!resp.getState().equals("0")) {
                        ToastMgr.showShort(MoreSignUpPeopleActivity.this, "获取失败");
                        mLv.onRequestFailed(what);
                        return;
                    }
                    // The total comes back as a string. A non-numeric value throws into the catch
                    // below before the title or the list changes; a total of "42" gives the title
                    // 报名人员(42).
                    int total = Integer.valueOf(resp.getTotal());
                    adapter.setSize(total);
                    txt_title.setText("报名人员("+resp.getTotal()+")");
                    List<SignUpUser> tmp = resp.getSign_up_list();
                    switch (what) {
                        case 0:
                            mLv.onRefreshComplete();
                            mLv.setCurrentSize(0);
                            list.clear();
                            if (tmp != null) list.addAll(tmp);
                            break;
                        case 1:
                            mLv.onLoadComplete();
                            if (tmp != null) list.addAll(tmp);
                            break;
                    }
                    // This reports only the size of this page, or 0 when sign_up_list is absent.
                    mLv.setResultSize(tmp == null ? 0 : tmp.size());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing state, a bad total or a malformed body all end here.
                    Log.d(TAG, "解析异常 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mLv.onRequestFailed(what);
                    Log.d(TAG, "arg0 " + error.getMessage());
                    ToastMgr.showShort(MoreSignUpPeopleActivity.this, "网络异常");
                } catch (Exception e) {
                }
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }
}
