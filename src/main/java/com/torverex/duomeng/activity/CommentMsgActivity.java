/*
 * Lists the current user's received comment messages (message_index "0") in a paged
 * pull-to-refresh list and opens the related article or feed when a row is tapped. On creation it
 * asks the server once to mark every message of that index as read; each resume reloads the first
 * page. loadData uses `what` 0 to replace the list and 1 to append a page, and reports failures
 * back to the AutoListView. The click handler picks the destination from the comment's reply_type
 * and then its comment_type.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.CommentMsgAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.FeedEntity;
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

/**
 * 消息-评论
 */
public class CommentMsgActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private final String TAG = "CommentMsgActivity";

    private AutoListView mlv;
    /**
     * The list is shared with CommentMsgAdapter and changed in place before each
     * notifyDataSetChanged.
     */
    private List<MsgEntity>list = new ArrayList<>();
    private CommentMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_msg);
        initView();

        // The read-status update runs only in onCreate, once per instance, while loadData runs on
        // every resume.
        batchUpdateStatus();
    }

    private void initView() {

        mlv = (AutoListView)findViewById(R.id.lv_comment_msg);
        mlv.setOnRefreshListener(this);
        mlv.setOnLoadListener(this);
        adapter = new CommentMsgAdapter(this,list);
        mlv.setAdapter(adapter);
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row id is used as the adapter index. If any nested comment, feed or
                    // article is missing, the exception is caught below and the click does
                    // nothing.
                    MsgEntity item = (MsgEntity) adapter.getItem((int) id);
                    CommentEntity comment = item.getComment();
                    String replyType = comment.getReply_type(); // 判断是回复还是评论
                    String commentType = comment.getComment_type(); // 跳转到哪里

                    // Reply type "0" opens the feed's detail page. Reply type "1" is routed by
                    // comment_type; any other value does nothing.
                    if (replyType.equals("0")) {
                        // 跳到动态
                        FeedEntity feed = item.getFeed();
                        toDynamicDetail(feed.getFeed_id());
                    } else if (replyType.equals("1")) {
                        // Comment types "0" and "1" open the article, passing that same value as
                        // the category in the "fromMsg" bundle.
                        if (commentType.equals("0")){
                            String articleId = item.getArticle().getId();
                            Intent newsIntent = new Intent(CommentMsgActivity.this, NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id",articleId);
                            bundle.putString("category","0");
                            newsIntent.putExtra("fromMsg",bundle);
                            startActivity(newsIntent);
                        } else if (commentType.equals("1")) {
                            String articleId = item.getArticle().getId();
                            Intent newsIntent = new Intent(CommentMsgActivity.this, NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id",articleId);
                            bundle.putString("category","1");
                            newsIntent.putExtra("fromMsg",bundle);
                            startActivity(newsIntent);
                        } else if (commentType.equals("2")) {
                            // 跳动态
                            String feedId = item.getFeed().getFeed_id();
                            Intent dynamicIntent = new Intent(CommentMsgActivity.this, DynamicActivity.class);
                            dynamicIntent.putExtra("feedId",feedId);
                            startActivity(dynamicIntent);
                        } else if (commentType.equals("3")) {
                            String feedId= item.getFeed().getFeed_id();
                            Intent activityIntent = new Intent(CommentMsgActivity.this,DynamicActivity.class);
                            activityIntent.putExtra("feedId",feedId);
                            startActivity(activityIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onLoad() {
        // The page index is the loaded count divided by the page size, as in the comment list. For
        // example, 30 loaded with a size of 15 requests page 2.
        loadData(1,mlv.getPageSize(),mlv.getCurrentSize()/mlv.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(0,mlv.getPageSize(),0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("评论");
        MobclickAgent.onResume(this);
        // Loading on resume refreshes the list each time the screen returns to the foreground.
        loadData(0,mlv.getPageSize(),0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论");
        MobclickAgent.onPause(this);
    }

    private void loadData(final int what , int pageSize, int curPage) {

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        // message_index "0" selects the comment messages, the same category batchUpdateStatus
        // marks as read.
        map.put("message_index", "0");
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.d(TAG,"map "+logMap.toString());
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/message/recv_list",
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response){

                        try {
                            Log.d(TAG,"消息评论列表 "+response.toString());
                            MsgRecvListResponse resp = JSON.parseObject(response.toString(),MsgRecvListResponse.class);
                            if (resp.getState().equals("0")){
                                List<MsgEntity> tmp  = resp.getMessage_list();
                                switch (what) {
                                    case 0:
                                        mlv.onRefreshComplete();
                                        mlv.setCurrentSize(0);
                                        list.clear();
                                        if (tmp != null) list.addAll(tmp);
                                        break;
                                    case 1:
                                        mlv.onLoadComplete();
                                        if (tmp != null) list.addAll(tmp);
                                        break;
                                }

                                mlv.setResultSize(tmp == null ? 0 : tmp.size());
                                adapter.notifyDataSetChanged();
                            } else {
                                // State "2" starts GetToken.go, and the request is still reported
                                // as failed so the list's indicator ends.
                                if (resp.getState().equals("2")) {
                                    // token过期
                                    GetToken.go(CommentMsgActivity.this);
                                }
                                mlv.onRequestFailed(what);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG,"解析异常"+e.toString());
                            mlv.onRequestFailed(what);
                        }

                    }
                },new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d(TAG,"网络异常 "+error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast and the failure report run whether or not logging succeeds.
                ToastMgr.showShort(CommentMsgActivity.this,"网络异常");
                mlv.onRequestFailed(what);
            }
        },map);

        MyApplication.instace().addToRequestQueue(request);
    }

    /**
     * 跳到动态详情
     */
    private void toDynamicDetail(String feed_id){
        // Adds a "type" extra of "0" alongside the feed id.
        Intent intent = new Intent(this, DynamicActivity.class);
        intent.putExtra("feedId", feed_id);
        intent.putExtra("type","0");
        startActivity(intent);
    }


    /**
     * 进入页面，批量修改未读为已读
     */
    private void batchUpdateStatus() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("message_index", "0");
        // status "1" is the value sent to mark the messages read.
        map.put("status","1");

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/message/batch_update_status",
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "批量操作消息响应" + response.toString());
                            StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                            // The result is only logged and nothing on screen changes; the error
                            // listener is empty, so a failed update goes unnoticed.
                            if (resp.getState().equals("0")) {
                                Log.d(TAG,"批量操作成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {

            }
        }, map);

        MyApplication.instace().addToRequestQueue(request);

    }

}
