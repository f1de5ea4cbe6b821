/*
 * Lists the members of the current organization in a pull-to-refresh list placed under a
 * collapsible header shared with sibling tabs. Setup after activity creation attaches the
 * listeners, adds a blank header of the maximum header height and loads page 0 of 10 members.
 * Pull-down resets cp and reloads page 0. Pull-up increments cp and appends the next page, and
 * every failure path decrements cp again. List scrolling and top-of-list header drags are reported
 * to scrollTabHolder with this tab's id, and adjustScroll lets the host realign the list with the
 * header.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.torverex.duomeng.adapter.MoreSignUpAdapter;
import com.torverex.duomeng.adapter.PageAdapterTab;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.MembersListResponse;
import com.torverex.duomeng.model.SignUpUser;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import refreash.PullToRefreshBase;
import refreash.PullToRefreshListView;

/**
 * 组织成员 【fragment】
 */
public class OrgMemberFragment extends ScrollTabHolderFragment {
    private final String                TAG           = "OrgMemberFragment";

    // ======定义常量
    public static final int             REFRESH       = 0;
    /**
     * REFRESH replaces the member list with the response, and LOAD appends to it. Only a failed
     * LOAD rolls back cp.
     */
    public static final int             LOAD          = 1;
    // ======view
    private View rootView;
    private PullToRefreshListView listView;
    // ===头布局高度 listview add内容
    private View placeHolderView;
    // ======adapter
    private MoreSignUpAdapter adapter;
    // ======会员list
    private List<SignUpUser> list = new ArrayList<SignUpUser>();
    // =====刷新  加载
    int cp = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充组织页面
        rootView = inflater.inflate(R.layout.fragment_org_member, null);
        return rootView;
    }

    public OrgMemberFragment() {
        super();
        // Registering the tab id here means getFragmentId() identifies this tab in every callback
        // sent to the holder.
        setFragmentId(PageAdapterTab.PAGE_TAB3.fragmentId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initView creates listView and the adapter, which initListView then
        // uses for listeners, the header and the first request.
        super.onActivityCreated(savedInstanceState);
        // 初始化控件，加载数据
        initView();
        initListView();
    }

    // 初始化控件
    private void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tab_member_listview);
        // The adapter shares this fragment's list object, which is only cleared and added to, so
        // notifyDataSetChanged is enough to show new members.
        adapter  = new MoreSignUpAdapter(getActivity(), list,  0);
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
                // The screen empties right away. Because the REFRESH response clears again before
                // adding, only page 0 remains afterwards.
                list.clear();
                adapter.notifyDataSetChanged();
                cp = 0;
                loadData(REFRESH, 10, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number goes up before the request and back down if it fails. For
                // example, cp 0 asks for page 1 and returns to 0 on an error, so the next pull-up
                // asks for page 1 again.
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
                // Scroll positions reach the holder only when one is set.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });
        // 头布局滚动监听
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            // 头布局滚动， 开始刷新、是否在顶端、滚动量
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is forwarded only while the list sits at its top.
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
                }
            }
        });
    }

    // listview add view
    private void listViewAddHeader() {
        // 在listview 加一个内容高度的头布局
        placeHolderView = new LinearLayout(getActivity());
        // The placeholder pushes the first member row below the space covered by the expanded
        // shared header.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
        placeHolderView.setLayoutParams(lp);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    // 第一次加载数据
    protected void listViewLoadData() {
        // The initial fetch is page 0 with 10 rows in REFRESH mode.
        loadData(REFRESH, 10, 0);
    }

    // 获取 组织会员列表数据
    public void loadData(final int method, int pageSize, int curPage) {
        // With no org id set, no request is sent. The spinner is not stopped here and cp is not
        // rolled back, so a pull-up taken at this point still leaves cp raised.
        if (TextUtils.isEmpty(OrgDetail2Activity.orgId)) {
            Log.i(TAG, "orgId 为空");
            return;
        }else{
            // 设置参数
            HashMap<String, String> map = new HashMap<String, String>();
            // The request sends the user id, the token, the org id as club_id, the page as p and
            // the count as c.
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication.instace().getToken());
            map.put("club_id", OrgDetail2Activity.orgId);
            map.put("p", String.valueOf(curPage));
            map.put("c", String.valueOf(pageSize));
            Log.i(TAG, "组织会员map club_id=" + OrgDetail2Activity.orgId + ", p=" + curPage + ", c=" + pageSize);

            // 请求会员列表
            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/club/get_member_list",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, "报名列表" + response.toString());
                                MembersListResponse resp = JSON.parseObject(response.toString(), MembersListResponse.class);
                                // Only a state of "0" counts as success. Otherwise the spinner
                                // stops, a LOAD gives back its page increment and a toast is
                                // shown.
                                if (!resp.getState().equals("0")) {
                                    stopRefresh();
                                    if (method == LOAD) cp--;
                                    ToastMgr.showShort(getActivity(), "成员获取异常");
                                    return;
                                }
                                // If member_list is null, nothing is added. A REFRESH then leaves
                                // the list empty and a LOAD leaves it unchanged.
                                List<SignUpUser> tmp = resp.getMember_list();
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
                                // Any exception from parsing or updating is caught and printed,
                                // and the list is left as it was.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the spinner stops and a LOAD undoes its page step. Only a
                    // log line is written, with no toast.
                    stopRefresh();
                    if (method == LOAD) cp--;
                    Log.i(TAG, "组织会员异常" + error.getMessage());
                }
            }, map);

            // 异步获取会员列表
            MyApplication.instace().addToRequestQueue(request);
        }

    }

    // 位置调整
    @Override
    public void adjustScroll(int scrollHeight) {
        // Nothing moves when the header is fully open (0) and position 2 or beyond is already on
        // top. Otherwise position 2, including header rows, is set scrollHeight pixels below the
        // top.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    // get 滚动条滚动距离
    public int getScrollY(AbsListView view) {
        // The value comes from the first visible child. Position 0 gives -top, position 1 returns
        // top unchanged, and later positions add (position - 2) times the child height and a fixed
        // 683. For example, position 3 with top -10 and height 120 gives 10 + 120 + 683 = 813.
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
        // The adapter is null until onActivityCreated has created it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    // 停止刷新
    protected void stopRefresh() {
        // Ends the refresh or load-more spinner so a new gesture can start.
        listView.onRefreshComplete();
    }

}
