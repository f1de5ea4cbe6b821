/*
 * Shows the signed-in user's like messages in a paged list, fetched from the message receive-list
 * endpoint with message_index "1". When the screen is created, it asks the server to mark every
 * message of that index as read. Each time the screen resumes, it reloads the first page.
 * Pull-to-refresh and load-more from AutoListView both go through loadData, which either replaces
 * or extends the list that the adapter shares. A tapped row opens a news or feed detail screen,
 * chosen from the message type.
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
import com.torverex.duomeng.adapter.LikeMsgAdapter;
import com.torverex.duomeng.common.MyApplication;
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
 * 点赞
 */

public class MsgLikeActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

    /**
     * Drives paging: its page size and current size become the request's c and p values, and
     * loadData reports every result or failure back to it.
     */
    private AutoListView mlv;
    private LikeMsgAdapter adapter;

    private final String TAG = "MsgLikeActivity";

    /**
     * The same list instance is handed to LikeMsgAdapter, so loadData changes it in place and then
     * calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<MsgEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must assign mlv here, because onResume runs after onCreate and dereferences mlv
        // to read its page size.
        setContentView(R.layout.activity_msg_like);

        initView();
        batchUpdateStatus();
    }

    private void initView(){
        mlv = (AutoListView) findViewById(R.id.lv_like_msg);

        // The adapter reads this live list, which starts empty until the first response arrives
        // from the load in onResume.
        adapter = new LikeMsgAdapter(this, list);

        mlv.setOnRefreshListener(this);
        mlv.setOnLoadListener(this);

        mlv.setAdapter(adapter);

        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is looked up by the id the AdapterView passes, not by position. Any
                // exception from the lookup or from chooseTogo, such as a message missing its feed
                // or article, is only printed, so a bad row does not crash the screen.
                try {
                    MsgEntity entity = (MsgEntity) adapter.getItem((int) id);
                    chooseTogo(entity);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    // 根据类型跳转
    private void chooseTogo(MsgEntity entity){
        // Two separate if-chains test the same type string, but their values never overlap, so at
        // most one screen is started. Type "100" and type "2" open DynamicActivity with the feed
        // id under "feedId".
        String type = entity.getMessage_type();

        if (type.equals("100")){
            String id = entity.getFeed().getFeed_id();
            Intent intent = new Intent(MsgLikeActivity.this, DynamicActivity.class);
            intent.putExtra("feedId", id);
            startActivity(intent);
        }else if (type.equals("103")){
            // For type "103", comment_type picks the target. "0" and "1" open the news detail for
            // the article, and "2" opens the feed.
            String comment_type = entity.getComment().getComment_type();
            if (comment_type.equals("0")){
                String newsid = entity.getArticle().getId();
                Intent intent = new Intent(MsgLikeActivity.this, NewsDetailActivity.class);

                // Here the article id travels inside a Bundle stored under "fromMsg". The bundle's
                // category is the same string as comment_type, so "0" gives category "0" and "1"
                // gives category "1".
                Bundle bundle = new Bundle();
                bundle.putString("id", newsid);
                bundle.putString("category", "0");

                intent.putExtra("fromMsg", bundle);
                startActivity(intent);
            }else if (comment_type.equals("1")){
                String newsid = entity.getArticle().getId();
                Intent intent = new Intent(MsgLikeActivity.this, NewsDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("id", newsid);
                bundle.putString("category", "1");

                intent.putExtra("fromMsg", bundle);
                startActivity(intent);
            }else if (comment_type.equals("2")){
                String id = entity.getFeed().getFeed_id();
                Intent intent = new Intent(MsgLikeActivity.this, DynamicActivity.class);
                intent.putExtra("feedId", id);
                startActivity(intent);
            }
        }


        // These types pass the article id as a plain extra named "Match", unlike the "fromMsg"
        // bundle used for type "103".
        if (type.equals("0")){
            String id = entity.getArticle().getId();
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("Match", id);
            startActivity(intent);
        }else if (type.equals("1")){
            String id = entity.getArticle().getId();
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("Match", id);
            startActivity(intent);
        }else if (type.equals("2")){
            String id = entity.getFeed().getFeed_id();
            Intent intent = new Intent(this, DynamicActivity.class);
            intent.putExtra("feedId", id);
            startActivity(intent);
        }else if (type.equals("3")){

        }else if (type.equals("4")){

        }
    }

    @Override
    public void onLoad() {
        // Asks for the next zero-based page by integer division of the rows already loaded. For
        // example, 25 rows with a page size of 10 give p = 2.
        loadData(1, mlv.getPageSize(), mlv.getCurrentSize() / mlv.getPageSize());
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 0; loadData clears the old rows only after the response
        // succeeds.
        loadData(0, mlv.getPageSize(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("赞");
        MobclickAgent.onResume(this);

        // Every return to the screen reloads the first page, so rows loaded past page 0 are
        // dropped on the next successful response.
        loadData(0, mlv.getPageSize(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赞");
        MobclickAgent.onPause(this);
    }


    /**
     * The what value is 0 for a refresh and 1 for a load-more. It selects how rows are merged and
     * is passed back to mlv.onRequestFailed so the list can end the matching spinner.
     */
    private void loadData(final int what, int pageSize, int curPage){

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        // The message_index value "1" matches the one in batchUpdateStatus, so the list and the
        // mark-as-read call cover the same set of messages.
        map.put("message_index", "1");
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));

        Log.d(TAG, "赞列表 p " + curPage + " c " + pageSize);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/message/recv_list", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    MsgRecvListResponse resp = JSON.parseObject(response.toString(), MsgRecvListResponse.class);
                    // Only state "0" counts as success. A null state or a parse failure throws,
                    // and the catch below reports the request as failed.
                    if (resp.getState().equals("0")){
                        List<MsgEntity> tmp = resp.getMessage_list();
                        switch (what){
                            case 0:// 刷新
                                mlv.onRefreshComplete();
                                // Resets the list's count before replacing the rows, so later
                                // load-more requests compute their page starting from zero again.
                                mlv.setCurrentSize(0);
                                list.clear();
                                if (tmp != null){
                                    list.addAll(tmp);
                                }
                                break;
                            case 1:// 加载
                                mlv.onLoadComplete();
                                if (tmp != null){
                                    list.addAll(tmp);
                                }
                                break;
                        }
                        // An absent message_list is treated as zero results, for both refresh and
                        // load-more.
                        mlv.setResultSize(tmp == null ? 0 : tmp.size());
                        adapter.notifyDataSetChanged();
                    }else{
                        // State "2" also hands control to GetToken.go. The list is still told the
                        // request failed, and the rows are not changed.
                        if (resp.getState().equals("2")){
                            GetToken.go(MsgLikeActivity.this);
                        }
                        mlv.onRequestFailed(what);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d(TAG, "解析异常 " + e.toString());
                    // A response that cannot be parsed is reported to the list the same way as a
                    // server-side failure.
                    mlv.onRequestFailed(what);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d(TAG, "异常 " + error.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A transport error shows a short toast and ends the list's pending refresh or
                // load.
                ToastMgr.showShort(MsgLikeActivity.this, "网络异常");
                mlv.onRequestFailed(what);
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);

    }

    private void toOptUnreadNum(String msgId, final String feedId){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("message_id", msgId);
        map.put("status", "1");

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/message/update_status", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "消息操作响应 " + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    if (resp.getState().equals("0")){
                        toDynamicDetail(feedId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    // 跳转到动态详情
    private void toDynamicDetail(String feed_id){
        Intent intent = new Intent(this, DynamicActivity.class);
        intent.putExtra("feedId", feed_id);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * 批量更新全部未读消息
     */
    private void batchUpdateStatus(){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        // Marks every message of index "1" as read (status "1") in one request. Nothing here waits
        // for it, and the list load in onResume is sent independently.
        map.put("message_index", "1");
        map.put("status", "1");

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/message/batch_update_status", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "批量操作消息响应" + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    // Success is only logged. A failed or unparseable reply, or a transport error,
                    // is silently ignored.
                    if (resp.getState().equals("0")){
                        Log.d(TAG, "批量操作成功");
                    }
                }catch (Exception e){
                    e.printStackTrace();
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
