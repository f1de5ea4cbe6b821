/*
 * Shows the user's received messages as a paged list and lets a long press delete one. loadData
 * posts uid, token, page and count, and shows a waiting view until either callback hides it. It
 * then replaces (what 0) or extends (what 1) the shared list. A long press stores the tapped item
 * and its id in fields, then shows a single bottom dialog created on first use; the dialog's
 * handler reads those fields, so each press targets the latest item. Deleting posts message_id
 * with status "2" and, when the state is "0", removes the stored position from the local list
 * without reloading.
 */
package com.torverex.duomeng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.MsgAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.MsgEntity;
import com.torverex.duomeng.model.MsgListRespnse;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.MyListDialog_bg;
import com.torverex.duomeng.widget.ShowWaitingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息模块
 */
public class MsgActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private final String TAG = "MsgActivity";
    private AutoListView mLv;
    private MsgAdapter adapter;
    private List<MsgEntity> list = new ArrayList<MsgEntity>();
    private ShowWaitingView showWaitingView = new ShowWaitingView();
    private MyListDialog_bg dialog;
    /**
     * The dialog's handler acts only on msg.what 0, which belongs to this single entry.
     */
    private final String[] Datas = {"删除消息"};
    // 最近一次长按的消息及其位置,供只创建一次的对话框使用
    private MsgEntity selectedItem;
    /**
     * A long because it stores the row id passed to the long-click listener.
     */
    private long selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mLv = (AutoListView) findViewById(R.id.activity_msg_listview);
        adapter = new MsgAdapter(this, list);
        mLv.setOnRefreshListener(MsgActivity.this);
        mLv.setOnLoadListener(MsgActivity.this);
        mLv.setAdapter(adapter);
        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                Log.d(TAG, "长按位置 " + id);
                // The row id, cast to int, picks the adapter item; the same id later decides which
                // index the delete removes.
                selectedItem = (MsgEntity) adapter.getItem((int) id);
                selectedPosition = id;
                // The dialog and its handler are built only once. The handler therefore reads the
                // selection from fields rather than from captured locals, which would keep
                // pointing at the first press.
                if (dialog == null) {
                    dialog = new MyListDialog_bg(MsgActivity.this, R.style.MyDialogStyleBottom);
                    dialog.setData(Datas, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    deleteMsg(selectedItem.getMessage_id(), "2", selectedPosition);
                                    break;
                            }
                        }
                    });
                }
                dialog.show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches page 0 again and replaces the list.
        loadData(0, mLv.getPageSize(), 0);
    }

    @Override
    public void onLoad() {
        // The page index is the current size divided by the page size. For example, 20 rows with
        // page size 10 request page 2.
        loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(0, mLv.getPageSize(), 0);
    }


    /**
     * 加载数据
     */
    public void loadData(final int what, final int pageSize, final int curPage) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("p", String.valueOf(curPage));//第几页
        map.put("c", String.valueOf(pageSize));//每页数量
        // Shown for every load; both the success and the error callbacks hide it again.
        showWaitingView.showRefreshingView(MsgActivity.this);
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanleague.example/bvbfans/message/recv_list", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showWaitingView.hideRefreshingView();
                try {
                    Log.d(TAG, response.toString());
                    MsgListRespnse resp = JSON.parseObject(response.toString(), MsgListRespnse.class);
                    // A state other than "0" only shows a toast; processing then continues with
                    // whatever message_list holds.
                    if (!resp.getState().equals("0")) {
                        ToastMgr.showShort(MsgActivity.this, "加载错误");
                    }
                    List<MsgEntity> tmp = resp.getMessage_list();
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
                    mLv.setResultSize(tmp == null ? 0 : tmp.size());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are reported as a failed request of the same kind (refresh or
                    // load).
                    mLv.onRequestFailed(what);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showWaitingView.hideRefreshingView();
                mLv.onRequestFailed(what);
                return;
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    /**
     * @category 删除消息
     */
    private void deleteMsg(String id, String status, final long position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("message_id", id);
        map.put("status", status);
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanleague.example/bvbfans/message/update_status", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    if (resp.getState().equals("0")) {
                        ToastMgr.showShort(MsgActivity.this, "删除成功" + position);
                        // The cast to int selects List.remove(int index) rather than
                        // remove(Object).
                        list.remove((int) position);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastMgr.showShort(MsgActivity.this, "删除失败");
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }
}
