/*
 * Shows the comments attached to one object, named by a comment type and object id from the
 * launching Intent, in a paged pull-to-refresh list, and lets a logged-in user post a new comment
 * or a reply. Tapping a row puts the input into reply mode by recording that row's comment id and
 * setting reply_type to the reply value; a touch outside the input switches the mode back to plain
 * comment. Posting goes through the app's Volley queue. On success it broadcasts a CommentEvent on
 * EventBus, resets the input and reloads page 0. loadData serves resume, pull-to-refresh and
 * load-more alike, and its `what` argument decides whether the results replace the list or extend
 * it.
 */
package com.torverex.duomeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.CommentAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.CommentEvent;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.CommentListResponse;
import com.torverex.duomeng.model.CommentResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The AutoListView calls back into onRefresh and onLoad, so the list widget, not this class,
 * decides when a page is requested.
 */
public class CommentListActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private static final String TAG = "CommentListActivity";
    private AutoListView mLv;
    /**
     * One list is shared with the adapter and changed in place; every change is followed by
     * notifyDataSetChanged so the adapter sees it.
     */
    private List<CommentEntity> list = new ArrayList<>();

    /**
     * comment_type and comment_object_id are set only from the Intent; if the extra is missing
     * they stay null and loadData refuses to request anything.
     */
    private String comment_type;
    private String comment_object_id;

    private CommentAdapter adapter;

    private Button btn_send;
    private EditText et_msg;

    private InputMethodManager imm = null;

    /**
     * These are the values sent as reply_type: "0" for a top-level comment and "1" for a reply to
     * an existing comment.
     */
    private String TypeComment = "0"; // 评论
    private String TypeReply = "1"; // 回复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // The Intent fields have to be set before onResume, because the first loadData call there
        // depends on them.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("comment")) {
            Bundle bundler = intent.getBundleExtra("comment");
            comment_type = bundler.getString("comment_type");
            comment_object_id = bundler.getString("comment_object_id");
        }
    }

    private void initView() {
        et_msg = (EditText) findViewById(R.id.et_msg);
        et_msg.addTextChangedListener(new EditChangedListener());
        btn_send = (Button) findViewById(R.id.btn_send);
        // Send starts disabled; the TextWatcher enables it once the input holds text.
        btn_send.setEnabled(false);
        btn_send.setOnClickListener(toPublisComment());
        mLv = (AutoListView) findViewById(R.id.org_comment_listview);
        mLv.setOnRefreshListener(this);
        mLv.setOnLoadListener(this);
        adapter = new CommentAdapter(this, list);
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The row id, not the position, is passed on and then used as the adapter index.
               setEditextState(id);
            }
        });

    }

    /**
     * This reply state is shared by row clicks, dispatchTouchEvent and the post callback; it
     * decides what the next post sends.
     */
    String reply_type = TypeComment;
    String toId = "";
    String CommentId = "";
    /**
     * Puts the input into reply mode: it stores the tapped comment's subject id and comment id,
     * shows the subject's name in the hint, then focuses the field and opens the soft keyboard.
     */
    private void setEditextState(long positon){

        et_msg.setFocusable(true);
        CommentEntity item = (CommentEntity)adapter.getItem((int) positon);
        String toNickName = item.getComment_subject_name();
        toId = item.getComment_subject_id();
        CommentId = item.getComment_id(); // 回复哪条评论
        et_msg.setHint("回复"+toNickName);
        reply_type = TypeReply;
        // Focus in touch mode must be allowed before requestFocus, or the field cannot take focus
        // and the keyboard has nothing to attach to.
        et_msg.setFocusableInTouchMode(true);
        et_msg.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) et_msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_msg, 0);
    }


    /**
     * 发布评论
     */

    private View.OnClickListener toPublisComment() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in go to the login screen and no request is sent.
                if (!MyApplication.isLogin()) {
                    goLoginIntent();
                } else {
                   publisComment();
                }
            }
        };
    }


    private void publisComment() {

        // Send is disabled while the request is in flight, which blocks duplicate posts. Every
        // failure path re-enables it; on success it stays disabled because the input is cleared.
        btn_send.setEnabled(false);
        String content = et_msg.getText().toString().trim();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("comment_type", comment_type);
        map.put("comment_object_id", comment_object_id);
        map.put("comment_content", content);
        map.put("reply_type", reply_type);
        // With no reply target the parent id is sent as "0". After a tap on a row whose comment id
        // is "57", "57" is sent instead.
        map.put("reply_comment_id", TextUtils.isEmpty(CommentId) ? "0" : CommentId);

        // The parameters are copied without the token so they can be logged.
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        Log.d(TAG, "评论提交参数" + logMap.toString());

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/comment/create",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG,"评论响应"+response.toString());
                            CommentResponse resp = JSON.parseObject(response.toString(), CommentResponse.class);
                            // State "0" is success, "2" sends the user through GetToken.go, and
                            // any other state shows the server's msg field.
                            if (resp.getState().equals("0")) {
                                CommentEvent event = new CommentEvent();
                                event.comment_object_id = comment_object_id;
                                event.comment_type = comment_type;
                                // The event carries the object's type and id, with num incremented
                                // once from the value CommentEvent starts with, so listeners can
                                // update their counts for that object.
                                event.num++;
                                EventBus.getDefault().post(event);
                                ToastMgr.showShort(CommentListActivity.this, "评论成功");
                                // Clearing the reply state here makes the next post a top-level
                                // comment again.
                                reply_type = TypeComment; // 回复后恢复为评论
                                CommentId = "";
                                et_msg.setHint("少侠留步，请留下你的高见");
                                et_msg.setText("");
                                btn_send.setEnabled(false);
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
                                // Page 0 is reloaded in refresh mode so the new comment appears.
                                loadData(0, mLv.getPageSize(), 0);
                            } else if (resp.getState().equals("2")) {
                                GetToken.go(CommentListActivity.this);
                                btn_send.setEnabled(true);
                            } else {
                                ToastMgr.showShort(CommentListActivity.this, response.optString("msg"));
                                btn_send.setEnabled(true);
                            }
                        } catch (Exception e) {
                            // A parse failure re-enables send so the user can retry.
                            btn_send.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn_send.setEnabled(true);
            }
        }, map);

        MyApplication.instace().addToRequestQueue(request);
    }




    protected void onResume() {
        super.onResume();
        // Every resume reloads page 0, including a return from the login screen.
        loadData(0, mLv.getPageSize(), 0);
        MobclickAgent.onPageStart("评论列表");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLoad() {
        // The page index is the loaded count divided by the page size, with integer division. With
        // 20 rows loaded and a size of 10 it asks for page 2; with 25 rows loaded it also asks for
        // page 2.
        loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());

    }

    @Override
    public void onRefresh() {
        loadData(0, mLv.getPageSize(), 0);
    }

    public void loadData(final int what, int pageSize, int curPage) {

        // Without an object type and id there is nothing to query, so only a toast is shown and
        // the list is not notified.
        if (TextUtils.isEmpty(comment_object_id) || TextUtils.isEmpty(comment_type)) {
            ToastMgr.showShort(this, "加载异常");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        map.put("comment_type", comment_type);
        map.put("comment_object_id", comment_object_id);
        // The server pages with p as a zero-based page index and c as the page size.
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));
        Log.d(TAG, "评论列表 ：" + " comment_type" + comment_type + "comment_object_id" + comment_object_id);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/comment/list",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "评论列表 " + response.toString());
                            CommentListResponse resp = JSON.parseObject(response.toString(), CommentListResponse.class);
                            // Any state other than "0" is reported to the list as a failed request
                            // of the same kind, so its refresh or load indicator can end.
                            if (!resp.getState().equals("0")) {
                                ToastMgr.showShort(CommentListActivity.this, "加载异常");
                                mLv.onRequestFailed(what);
                            } else {
                                List<CommentEntity> tmp = resp.getComment_list();
                                switch (what) {
                                    case 0:
                                        mLv.onRefreshComplete();
                                        // In refresh mode the tracked size is reset and the list
                                        // is rebuilt; in load mode the page is appended.
                                        mLv.setCurrentSize(0);
                                        list.clear();
                                        if (tmp != null) list.addAll(tmp);
                                        break;
                                    case 1:
                                        mLv.onLoadComplete();
                                        if (tmp != null)list.addAll(tmp);
                                        break;
                                }
                                // The row count of this response is passed on, and a null list
                                // counts as 0.
                                mLv.setResultSize(tmp == null ? 0 : tmp.size());

                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mLv.onRequestFailed(what);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLv.onRequestFailed(what);
                try {
                    ToastMgr.showShort(CommentListActivity.this, "网络异常");
                    // networkResponse is null when no response was received; the empty catch
                    // swallows the resulting exception after the toast has already been shown.
                    Log.i(TAG, "网络异常" + error.networkResponse.statusCode + "-----" + error.networkResponse.toString());

                } catch (Exception e) {
                }

            }
        }, map);
        MyApplication._instance.addToRequestQueue(request);
    }


    private void goLoginIntent() {
        Intent intent = new Intent(this, Login1Activity.class);
        this.startActivity(intent);
    }

    /**
     *  点击输入框以外区域时恢复为评论模式
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down event checks whether the touch left the focused input; the event is
        // still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                et_msg.setHint("少侠留步，请留下你的高见");
                // Leaving the input brings back the default hint and the comment reply type.
                reply_type = TypeComment;
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent, the same order
        // Activity's default dispatch uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its box.
     * The box's top is shifted down by 10 and its right edge is the width plus 400. For example, a
     * view at (0,1000) that is 500 by 100 gives x in (0,900) and y in (1010,1110), so a touch at
     * (950,1050) returns true. A null or non-EditText view returns false.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = new int[2];
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1] + 10;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth() + 400;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the send button enabled exactly while the input is non-empty.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "输入after");
            // The text is checked untrimmed, so input made only of spaces enables send, while
            // publisComment posts the trimmed text.
            String str = et_msg.getText().toString();
            if (TextUtils.isEmpty(str)){
                btn_send.setEnabled(false);
            } else {
                btn_send.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d(TAG, "输入before" + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d(TAG, "输入on" + s);
            // afterTextChanged runs after this and sets the final state. If a deletion gives count
            // 0 the button is disabled here, then enabled again if any text remains.
            if (count != 0) {
                btn_send.setEnabled(true);
            } else {
                btn_send.setEnabled(false);
            }

        }
    }

}
