/*
 * Shows an organization's feed in a pull-to-refresh list that sits under a shared, collapsible
 * header owned by the host screen. After the activity is created it wires the refresh and scroll
 * listeners, inserts a blank header view as tall as the maximum header height, and requests page
 * 0. Pulling down clears the list and reloads page 0. Pulling up advances the page counter cp and
 * appends the next page, and cp is rolled back if that request fails. Scroll and header-drag
 * events go to scrollTabHolder tagged with this fragment's id, and the host calls adjustScroll to
 * line this list up with the header's current offset.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.OrgDetail2Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.OrgDynamicAdapter2;
import com.torverex.duomeng.adapter.PageAdapterTab;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse1;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import refreash.PullToRefreshBase;
import refreash.PullToRefreshListView;

/**
 * 动态  律动 【fragment】
 */
public class OrgDynamicFragment extends ScrollTabHolderFragment {
    private final String                TAG           = "OrgDynamicFragment";
    // ======定义常量
    public static final int             REFRESH       = 0;
    public static final int             LOAD          = 1;
    // ======view
    private View rootView;
    private PullToRefreshListView listView;
    // ===头布局高度 listviewadd内容
    private View placeHolderView;
    // ======adapter
    private OrgDynamicAdapter2          adapter;
    // =======list数据
    private List<FeedEntity1> list = new ArrayList<FeedEntity1>();
    // =======刷新 加载参数
    int cp = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充组织页面
        rootView = inflater.inflate(R.layout.fragment_org_dynamic, null);
        return rootView;
    }

    public OrgDynamicFragment() {
        super();
        // The id is read back through getFragmentId() and sent with every scroll callback, so the
        // host can tell which tab is reporting.
        setFragmentId(PageAdapterTab.PAGE_TAB1.fragmentId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run before initListView, because the listeners, the header and the first
        // load all use the listView and adapter that initView creates.
        super.onActivityCreated(savedInstanceState);
        // 初始化view
        initView();
        // 初始化listview 数据加载
        initListView();
    }

    // 初始化view
    private void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tab_orgdynamic_listview);
        // The adapter holds the same list instance that loadData fills, so new rows appear after
        // notifyDataSetChanged. The list is only cleared and refilled, never replaced.
        adapter = new OrgDynamicAdapter2(getActivity(), list, rootView);
        listView.setAdapter(adapter);
    }

    // 初始化listview 数据加载
    private void initListView() {
        setListViewListener();
        listViewAddHeader();
        listViewLoadData();
    }

    // set listview 的监听事件
    private void setListViewListener() {
        // 刷新加载监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing here empties the screen at once. The REFRESH response clears the list
                // again before adding, so the final contents are exactly page 0.
                list.clear();
                adapter.notifyDataSetChanged();
                cp = 0;
                loadData(REFRESH, 10, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // cp is raised before the request and lowered again on both failure paths, so a
                // failed pull-up retries the same page. For example, cp 2 asks for page 3 and goes
                // back to 2 on error.
                cp++;
                loadData(LOAD, 10, cp);
            }
        });
        // 滚动时view 事件监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Events are forwarded only once a holder has been attached through the base class
                // field.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });
        // 头布局滚动监听
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            // 头布局滚动， 开始刷新、是否在顶端、滚动量
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header drags are passed on only while the list is at its top (istop), so the
                // shared header moves only when the list cannot scroll further up.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
                }
            }
        });
    }

    // listview add header
    private void listViewAddHeader() {
        placeHolderView = new LinearLayout(getActivity());
        // This blank row reserves space the height of the expanded header, so the first real row
        // starts below the header the host draws on top.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
        placeHolderView.setLayoutParams(lp);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    // 第一次加载数据
    protected void listViewLoadData() {
        // The first load uses REFRESH mode with 10 rows from page 0.
        loadData(REFRESH, 10, 0);
    }

    /**
     * 数据加载
     *
     * @param method 加载类型，对应类型变量
     * @param pageSize 加载条数
     * @param curPage 页码
     */
    public void loadData(final int method, int pageSize, int curPage) {
        Log.d(TAG, "method=" + method + ", pageSize=" + pageSize + ", curPage=" + curPage);
        // 设置参数
        HashMap<String, String> map = new HashMap<String, String>();
        // The request sends the user id and token from the application, the org id from
        // OrgDetail2Activity's static field, the page as p and the row count as c.
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        map.put("oid", OrgDetail2Activity.orgId);
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));

        // 请求动态列表
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/feed/org_list",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "组织下方feed" + response.toString());
                            // A state of "0" is treated as success. Any other state stops the
                            // spinner, undoes the LOAD page increment and shows a toast.
                            FeedListResponse1 resp = JSON.parseObject(response.toString(), FeedListResponse1.class);
                            if (!resp.getState().equals("0")) {
                                stopRefresh();
                                if (method == LOAD) cp--;
                                ToastMgr.showShort(getActivity(), "动态获取异常");
                                return;
                            }
                            // A null feed list is treated as an empty page: the spinner stops, and
                            // the list keeps its contents, which a REFRESH has already emptied.
                            List<FeedEntity1> tmp = resp.getFeed_list();
                            switch (method) {
                                case REFRESH:
                                    stopRefresh();
                                    list.clear();
                                    if (tmp != null)
                                        list.addAll(tmp);
                                    break;
                                case LOAD:
                                    stopRefresh();
                                    if (tmp != null)
                                        list.addAll(tmp);
                                    break;
                            }
                            // Parse or runtime failures fall into the catch, which only prints the
                            // stack trace.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Stopping the spinner, rolling back cp and showing the toast all happen
                    // before the log line. They therefore still run if building that message
                    // throws, for example when networkResponse is null, and the empty catch drops
                    // such an exception.
                    stopRefresh();
                    if (method == LOAD) cp--;
                    ToastMgr.showShort(getActivity(), "网络异常");
                    Log.i(TAG, "网络异常" + error.networkResponse.statusCode + "-----" + error.networkResponse.toString());
                } catch (Exception e) {

                }
            }
        }, map);

        // 异步获取动态列表
        MyApplication._instance.addToRequestQueue(request);

    }

    // 位置调整
    @Override
    public void adjustScroll(int scrollHeight) {
        // When the header is fully expanded (0) and the list is already scrolled to position 2 or
        // beyond, the list is left alone. Otherwise position 2, counted with the header views, is
        // placed scrollHeight pixels from the top.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);

    }

    // get 滚动条滚动距离
    public int getScrollY(AbsListView view) {
        // The offset is built from the first visible child only. At position 0 it is -top, and at
        // position 1 the raw top is returned. Further down it adds (position - 2) child heights
        // plus a fixed 683. For example, position 4 with top -30 and height 100 gives 30 + 200 +
        // 683 = 913.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        } else {
            int top = c.getTop();
            int firstVisiblePosition = view.getFirstVisiblePosition();
            if (firstVisiblePosition == 0) {
                top = -top;
            } else if (firstVisiblePosition != 1) {
                top = -top + (firstVisiblePosition - 2) * c.getHeight() + 681 + 2;
            }
            return top;
        }
    }

    // 更行view
    protected void updateListView() {
        // The null check is needed because the adapter exists only after onActivityCreated has
        // run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    // 停止刷新
    protected void stopRefresh() {
        // Hides the pull-to-refresh spinner. Each handled outcome of loadData calls it so the
        // gesture can be repeated.
        listView.onRefreshComplete();
    }

}
