/*
 * Home-page tab listing selfie feed posts in an AutoListView, with the fragment itself acting as
 * the refresh and load listener. Every onResume and every pull-to-refresh requests page 0, and
 * load-more requests a page derived from the current row count divided by the page size. Each
 * request asks for types "0,1,2", and a response whose state is not "0" shows a toast. Visibility
 * changes are written to the application's selfie flag from both setUserVisibleHint and
 * onHiddenChanged.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.SHouYeAutodyneAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>======首页==自拍动态===[fragment]
 */
public class ShouYeAutodyneItemFragment extends BaseFragment implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    // ======tag
    private static final String TAG = "ShouAutodyneItemFragment";
    // ======view
    private View           rootView;
    private AutoListView       mLv;
    // ======数据list
    private List<FeedEntity> list = new ArrayList<FeedEntity>();
    // ===adapter
    private SHouYeAutodyneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充自动动态 item 布局
        rootView = inflater.inflate(R.layout.fragment_item_shouye, null);
        // 初始化 view
        initView();
        return rootView;
    }

    /**
     * 初始化 view
     */
    private void initView() {
        // initView runs inside onCreateView, so mLv already exists when onResume reads its page
        // size for the first request.
        mLv = (AutoListView) rootView.findViewById(R.id.shouye_item_listview);
        mLv.setOnRefreshListener(this);
        mLv.setOnLoadListener(this);
        adapter = new SHouYeAutodyneAdapter(getActivity(), list);
        mLv.setAdapter(adapter);
    }

    // 加载
    @Override
    public void onResume() {
        super.onResume();
        // Page 0 is fetched on every resume, not only the first, so coming back to this tab
        // requests fresh data.
        loadData(0, mLv.getPageSize(), 0);
    }

    // 加载
    @Override
    public void onLoad() {
        // The page number is getCurrentSize() divided by getPageSize() using integer division. For
        // example, 20 and 10 give page 2.
        loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
    }

    // 刷新
    @Override
    public void onRefresh() {
        loadData(0, mLv.getPageSize(), 0);
    }

    // ======自拍页可见状态
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab becoming visible sets the selfie flag to true, and becoming invisible sets it to
        // false.
        if (isVisibleToUser) {
            Log.d(TAG, "setUserVisibleHint=isVisibleToUser, true");
            MyApplication.instace().setSelfie(true);
        } else {
            Log.d(TAG, "setUserVisibleHint=isVisibleToUser, false");
            MyApplication.instace().setSelfie(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Here hidden sets the flag to true and shown sets it to false.
        if (hidden) {
            Log.d(TAG, "onHiddenChanged=hidden, true");
            MyApplication.instace().setSelfie(true);
        } else {
            Log.d(TAG, "onHiddenChanged=hidden, false");
            MyApplication.instace().setSelfie(false);
        }
    }


    /**
     * 网络请求动态列表
     *
     * @param what     加载类型
     * @param pageSize 条数
     * @param curPage  页码
     */
    public void loadData(final int what, int pageSize, int curPage) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        // Every request sends this fixed type list, along with the page as p and the count as c.
        map.put("type", "0,1,2");
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));

        // 网络请求
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/feed/list",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // 记录日志
                            Log.d(TAG, "自动动态列表 " + response.toString());
                            FeedListResponse resp = JSON.parseObject(response.toString(), FeedListResponse.class);
                            // A state of "0" is treated as success. Any other state produces a
                            // toast, and parse failures are only printed.
                            if (!resp.getState().equals("0")) {
                                ToastMgr.showShort(getActivity(), "自拍列表获取异常");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The toast comes before the log line, so it still shows if building the
                    // message throws, for example when networkResponse is null, and the empty
                    // catch drops such an exception.
                    ToastMgr.showShort(getActivity(), "网络异常");
                    Log.i(TAG, "网络异常" + error.networkResponse.statusCode + "-----" + error.networkResponse.toString());
                } catch (Exception e) {
                }
            }
        }, map);
        // The request runs asynchronously on the application's queue, and its result arrives later
        // through the two listeners above.
        MyApplication._instance.addToRequestQueue(request);

    }
}
