/*
 * Shows one organization's header (logo, member and content counts, name, join button) above a
 * paged list of its members. The organization arrives serialized inside a bundle extra. onCreate
 * reads it, builds the list with its header, then fills the header, and every later request reads
 * that same org field. onResume, pull-to-refresh and load-more all go through loadData, which
 * posts uid, token, club id, page and count. When the state is "0", loadData replaces (what 0) or
 * extends (what 1) the list it shares with the adapter, then notifies the adapter.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.MoreMembersAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.MembersListResponse;
import com.torverex.duomeng.model.OrganizationEntity;
import com.torverex.duomeng.model.SignUpUser;
import com.torverex.duomeng.model.UserEntity;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.RoundPhoto;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 更多俱乐部成员
 */
public class MoreOrgMembersActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private static final String TAG = "MoreOrgMembersActivity";
    private AutoListView mLv;
    private MoreMembersAdapter adapter;
    private View headView;
    /**
     * Shared by reference with the adapter, so loadData edits it in place and notifyDataSetChanged
     * is enough to show the change.
     */
    private List<UserEntity> list = new ArrayList<UserEntity>();
    /**
     * Set only when the launching intent carries an "org" bundle and stays null otherwise;
     * onResume skips loading in that case and fillHead shows an error toast.
     */
    private OrganizationEntity org;
    private RoundPhoto img_org_logo;
    private TextView txt_org_des, txt_org_name;
    private TextView btn_join_org;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_org_members);
        // Order matters: initIntent must set org before fillHead reads it, and initView must
        // create the header views that fillHead writes to.
        initIntent();
        initView();
        fillHead();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("org")) {
            // The organization is nested: a bundle extra named "org" that holds a serializable
            // also keyed "org".
            org = (OrganizationEntity) intent.getBundleExtra("org").getSerializable("org");
        }
    }

    /**
     * 加载视图
     */
    private void initView() {
        mLv = (AutoListView) findViewById(R.id.org_members_listview);
        adapter = new MoreMembersAdapter(MoreOrgMembersActivity.this, list);
        mLv.setOnRefreshListener(MoreOrgMembersActivity.this);
        mLv.setOnLoadListener(MoreOrgMembersActivity.this);
        // Page size 15 is what onResume, onRefresh and onLoad read back through getPageSize, so it
        // becomes the "c" parameter of every request.
        mLv.setPageSize(15);
        //head
        headView = LayoutInflater.from(this).inflate(R.layout.head_org_memberl, null);
        img_org_logo = (RoundPhoto) headView.findViewById(R.id.img_org_logo);
        txt_org_des = (TextView) headView.findViewById(R.id.txt_org_des);
        txt_org_name = (TextView) headView.findViewById(R.id.txt_org_name);
        btn_join_org = (TextView) headView.findViewById(R.id.btn_join_org);
        btn_join_org.setOnClickListener(onJoin());
        // The header is attached before setAdapter, the order that older ListView versions require
        // for header views.
        mLv.addHeaderView(headView);
        mLv.setAdapter(adapter);
    }

    private void fillHead() {
        if (org == null) {
            ToastMgr.showShort(this, "加载异常");
        } else {
            initJoinButton();
            ImageLoader.getInstance().displayImage(org.getLogo(), img_org_logo);
            // With 12 members and 5 pieces of content this reads "会员12 ,内容5".
            txt_org_des.setText("会员" + org.getTotal_member_num() + " ,内容" + org.getTotal_content_num());
            txt_org_name.setText(org.getName());
        }
    }

    /***
     * @category 设置加入按钮状态
     * return   void
     */
    private void initJoinButton() {
        // Status "0" means pending and shows 待审核, "1" hides the button, and any other value, null
        // included, shows the join label.
        String status = org.getJoin_status();
        if ("0".equals(status)) {//待审核
            btn_join_org.setText("待审核");
            btn_join_org.setVisibility(View.VISIBLE);
        } else if ("1".equals(status)) {//已加入
            btn_join_org.setVisibility(View.GONE);
        } else {//其他状态,未加入
            btn_join_org.setText("+加入");
            btn_join_org.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加入动作处理
     */
    private View.OnClickListener onJoin() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen instead of the join
                // flow.
                if (MyApplication.isLogin()) {
                    // The button's own text serves as the pending check: while it reads 待审核, a tap
                    // does nothing.
                    if (!btn_join_org.getText().toString().equals("待审核")) {
                        Intent intent = new Intent(MoreOrgMembersActivity.this, JoinOrgActivity.class);
                        intent.putExtra("clubId", org.getOrganization_id());
                        // The club id is passed under "clubId", and request code 100 tags the
                        // result of the join screen.
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Intent goLoginIntent = new Intent(MoreOrgMembersActivity.this, Login1Activity.class);
                    startActivity(goLoginIntent);
                }
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (org != null) {
            // Every resume reloads page 0, so coming back from the join or login screens fetches
            // the first page again.
            loadData(0, mLv.getPageSize(), 0);
            MobclickAgent.onPageStart("更多成员");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更多成员");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLoad() {
        // The next page index is the current size divided by the page size, with pages counted
        // from 0. For example, 30 shown rows with page size 15 request page 2.
        loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(0, mLv.getPageSize(), 0);
    }

    /**
     * 加载俱乐部成员数据
     */
    @SuppressWarnings("unused")
    public void loadData(final int what, final int pageSize, final int curPage) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        map.put("club_id", org.getOrganization_id());
        map.put("p", String.valueOf(curPage));//第几页
        map.put("c", String.valueOf(pageSize));//每页数量
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanleague.example/bvbfans/club/get_member_list", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i(TAG, "成员列表" + response.toString());
                    MembersListResponse resp = JSON.parseObject(response.toString(), MembersListResponse.class);
                    // Any state other than "0" counts as a failure, and the list is left as it
                    // was.
                    if (!resp.getState().equals("0")) {
                        ToastMgr.showShort(MoreOrgMembersActivity.this, "加载异常");
                        mLv.onRequestFailed(what);
                        return;
                    }
                    List<SignUpUser> tmp = resp.getMember_list();
                    switch (what) {
                        case 0:
                            mLv.onRefreshComplete();
                            // A refresh resets the counted size to zero before the new first page
                            // replaces the old contents.
                            mLv.setCurrentSize(0);
                            list.clear();
                            if (tmp != null) list.addAll(tmp);
                            break;
                        case 1:
                            mLv.onLoadComplete();
                            if (tmp != null) list.addAll(tmp);
                            break;
                    }
                    // The reported size is this page's count alone, 0 when member_list is absent,
                    // not the running total.
                    mLv.setResultSize(tmp == null ? 0 : tmp.size());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures, and a missing state that throws on equals, end up here and
                    // are reported as a failed request of the same kind.
                    mLv.onRequestFailed(what);
                    return;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is reported first because the log line below dereferences
                // networkResponse, which Volley leaves null for errors that have no HTTP response;
                // the empty catch absorbs that.
                mLv.onRequestFailed(what);
                try {
                    ToastMgr.showShort(MoreOrgMembersActivity.this, "网络异常");
                    Log.i(TAG, "网络异常" + error.networkResponse.statusCode + "-----" + error.networkResponse.toString());
                } catch (Exception e) {

                }
            }
        }, map);
        // The request runs asynchronously, so the list changes only later, inside the callbacks
        // above.
        MyApplication._instance.addToRequestQueue(request);
    }


}
