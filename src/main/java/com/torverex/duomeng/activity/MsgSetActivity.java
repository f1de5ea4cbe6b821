/*
 * Lets the user switch push notifications on or off: a master switch plus four kinds, which are
 * news, activity, feed and comment. Each checkbox starts from the values cached in
 * MyApplication.appConfig, where "0" means on and "1" means off. A tap flips the box first and
 * then sends the new value to the accept_push endpoint. The cached value is updated only after the
 * server returns state "0". On any failure the box is flipped back so it matches the cache again.
 * The master switch sends all five keys at once and mirrors its state onto the four other boxes.
 */
package com.torverex.duomeng.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息设置
 */

public class MsgSetActivity extends BaseActivity{

    /**
     * A checked box stands for a cached value of "0", as set in initViewState. The click handlers
     * send "0" for checked and "1" for unchecked.
     */
    private CheckBox cb_switch_push, cb_switch_push_news, cb_switch_push_activity, cb_switch_push_feed, cb_switch_push_comment;


    private final String TAG = "MsgSetActivity";
    /**
     * These are the form keys the accept_push endpoint reads. setIsPush sends all five, and each
     * single-kind setter sends only its own key.
     */
    private final String ACCEPT_PUSH = "accept_push";
    private final String ACCEPT_NEWS = "accept_push_news";
    private final String ACCEPT_ACTIVITY = "accept_push_activity";
    private final String ACCEPT_PUSH_ACTIVITY_FEED = "accept_push_activity_feed";
    private final String ACCEPT_PUSH_COMMENT = "accept_push_comment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_set);

        initView();
        // Views must be bound before initViewState, because it dereferences every checkbox field.
        initViewState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消息通知");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息通知");
        MobclickAgent.onPause(this);
    }

    private void initView(){
        cb_switch_push = (CheckBox) findViewById(R.id.cb_switch_push);
        cb_switch_push_news = (CheckBox) findViewById(R.id.cb_switch_push_news);
        cb_switch_push_activity = (CheckBox) findViewById(R.id.cb_switch_push_activity);
        cb_switch_push_feed = (CheckBox) findViewById(R.id.cb_switch_push_feed);
        cb_switch_push_comment = (CheckBox) findViewById(R.id.cb_switch_push_comment);
    }

    /**
     * Rebuilds every box from the cached config. The master-switch failure paths rely on this to
     * undo the optimistic cascade onto the four other boxes.
     */
    private void initViewState(){
        cb_switch_push.setChecked(MyApplication.appConfig.getIsPush().equals("0"));
        cb_switch_push_news.setChecked(MyApplication.appConfig.getIsPushNews().equals("0"));
        cb_switch_push_activity.setChecked(MyApplication.appConfig.getIsPushActivity().equals("0"));
        cb_switch_push_feed.setChecked(MyApplication.appConfig.getIsPushFeed().equals("0"));
        cb_switch_push_comment.setChecked(MyApplication.appConfig.getIsPushComment().equals("0"));
    }

    public void onIsPush(View v){
        // performClick flips the box before the check below, so isChecked reads the state the user
        // asked for. Tapping an unchecked box sends "0", and tapping a checked one sends "1".
        cb_switch_push.performClick();
        if (cb_switch_push.isChecked()){
            setIsPush("0");

            // The four kind boxes follow the master switch on screen right away. The config only
            // follows after the server confirms, which keeps a failed request reversible.
            cb_switch_push_news.setChecked(true);
            cb_switch_push_activity.setChecked(true);
            cb_switch_push_feed.setChecked(true);
            cb_switch_push_comment.setChecked(true);
        }else {
            setIsPush("1");

            cb_switch_push_news.setChecked(false);
            cb_switch_push_activity.setChecked(false);
            cb_switch_push_feed.setChecked(false);
            cb_switch_push_comment.setChecked(false);
        }
    }

    public void onPushNews(View v){
        // Same flip-then-send pattern as the master switch, but only this kind changes. The master
        // box is left as it is.
        cb_switch_push_news.performClick();
        if (cb_switch_push_news.isChecked()){
            setIsPushNews("0");
        }else {
            setIsPushNews("1");
        }
    }

    public void onPushActivity(View v){
        cb_switch_push_activity.performClick();
        if (cb_switch_push_activity.isChecked()){
            setIsPushActivity("0");
        }else {
            setIsPushActivity("1");
        }
    }

    public void onPushFeed(View v){
        cb_switch_push_feed.performClick();
        if (cb_switch_push_feed.isChecked()){
            setIsPushFeed("0");
        }else {
            setIsPushFeed("1");
        }
    }

    public void onPushComment(View v){
        cb_switch_push_comment.performClick();
        if (cb_switch_push_comment.isChecked()){
            setIsPushComment("0");
        }else {
            setIsPushComment("1");
        }
    }


    // 是否接收推送
    private void setIsPush(final String opt){
        // Sends the same value for the master key and all four kind keys, so turning the master on
        // or off overwrites every individual choice on the server.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put(ACCEPT_PUSH, opt);
        map.put(ACCEPT_NEWS, opt);
        map.put(ACCEPT_ACTIVITY, opt);
        map.put(ACCEPT_PUSH_ACTIVITY_FEED, opt);
        map.put(ACCEPT_PUSH_COMMENT, opt);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/user/accept_push", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "是否接收消息" + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    // State "0" copies the value into all five cached settings, matching what the
                    // cascade already shows on screen.
                    if (resp.getState().equals("0")){
                        MyApplication.appConfig.setIsPush(opt);
                        MyApplication.appConfig.setIsPushNews(opt);
                        MyApplication.appConfig.setIsPushActivity(opt);
                        MyApplication.appConfig.setIsPushFeed(opt);
                        MyApplication.appConfig.setIsPushComment(opt);
                    }else {
                        ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                        // Flipping the master box back and then reloading every box from the
                        // unchanged config restores the screen to its state before the tap.
                        cb_switch_push.performClick();
                        initViewState();
                    }
                }catch (Exception e){
                    // A reply that cannot be parsed is only printed, so the boxes keep the new
                    // state while the config keeps the old one.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error reverts the screen the same way a rejected reply does.
                ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                cb_switch_push.performClick();
                initViewState();
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    // 是否接收资讯通知
    private void setIsPushNews(final String opt){
        // Sends only the news key, so the other cached settings and the master switch are
        // unaffected.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put(ACCEPT_NEWS, opt);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/user/accept_push", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "是否接收消息" + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    if (resp.getState().equals("0")){
                        // The news setting is cached only after state "0" confirms the change.
                        MyApplication.appConfig.setIsPushNews(opt);
                    }else {
                        ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                        // A second performClick undoes the optimistic flip from onPushNews. The
                        // toggle is relative, so it assumes the box has not changed again since
                        // the tap.
                        cb_switch_push_news.performClick();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors revert the news box with the same relative flip.
                ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                cb_switch_push_news.performClick();
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    // 是否接收活动通知
    private void setIsPushActivity(final String opt){
        // Mirrors setIsPushNews, but for the activity key and its checkbox.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put(ACCEPT_ACTIVITY, opt);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/user/accept_push", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "是否接收消息" + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    if (resp.getState().equals("0")){
                        MyApplication.appConfig.setIsPushActivity(opt);
                    }else {
                        ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                        // Reverts the activity box to the value still held in the config.
                        cb_switch_push_activity.performClick();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                cb_switch_push_activity.performClick();
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }


    // 是否接收动态通知
    private void setIsPushFeed(final String opt){
        // Mirrors setIsPushNews for the feed key. Note that the feed key is named
        // accept_push_activity_feed, not accept_push_feed.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put(ACCEPT_PUSH_ACTIVITY_FEED, opt);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/user/accept_push", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "是否接收消息" + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    if (resp.getState().equals("0")){
                        MyApplication.appConfig.setIsPushFeed(opt);
                    }else {
                        ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                        // Reverts the feed box after a rejected reply.
                        cb_switch_push_feed.performClick();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                cb_switch_push_feed.performClick();
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    // 是否接收评论通知
    private void setIsPushComment(final String opt){
        // Mirrors setIsPushNews for the comment key and its checkbox.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put(ACCEPT_PUSH_COMMENT, opt);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanapp.example/bvbfans/user/accept_push", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "是否接收消息" + response.toString());
                    StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                    if (resp.getState().equals("0")){
                        MyApplication.appConfig.setIsPushComment(opt);
                    }else {
                        ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                        // Reverts the comment box after a rejected reply. A transport error below
                        // does the same.
                        cb_switch_push_comment.performClick();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastMgr.showShort(MsgSetActivity.this, "设置失败");
                cb_switch_push_comment.performClick();
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }
}
