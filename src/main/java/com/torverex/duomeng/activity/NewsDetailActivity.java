/*
 * Shows one news item and its comments: a list header with the title, time and a WebView page,
 * then a paged comment list and an input box for posting comments or replies. initIntent either
 * takes a serialized NewsEntity from the extras and shows it at once, or takes only an id and
 * fetches the item through getNewsDetail before showing it. loadData fills the comment list from
 * onResume, pull-to-refresh, load-more and after a successful post; mode 0 replaces the list and
 * mode 1 appends to it. currentNews, id and category are shared by all requests, and loadData only
 * reports failure until currentNews is set. Tapping a comment switches the input into reply mode,
 * and a touch outside the input or a successful post switches it back.
 */
package com.torverex.duomeng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.NewsDetailAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.CommentEvent;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.CommentListResponse;
import com.torverex.duomeng.model.CommentResponse;
import com.torverex.duomeng.model.NewsDetailResponse;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.mywebview.JavascriptInterface;
import com.torverex.duomeng.mywebview.MyWebViewClient;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.ShowWaitingView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener,View.OnClickListener {

    private static final String TAG = "NewsDetailActivity";
    /**
     * Null until set from the intent or from the detail response; setInfo, loadData, onSendmsg and
     * toShareNews all check it before use.
     */
    private NewsEntity currentNews;
    private TextView txt_title, txt_newstitle, txt_news_name,
            txt_time, txt_data;
    private WebView wb_news;
    private View head;
    private AutoListView mLv;
    /**
     * The same instance is handed to the adapter, so loadData changes it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<CommentEntity> list = new ArrayList<CommentEntity>();
    private NewsDetailAdapter adapter;
    private EditText et_msg;
    private Button btn_send;
    /**
     * News id sent as comment_object_id by loadData and publisComment; it is set in every
     * initIntent branch, including those that fetch the item first.
     */
    private String id;
    /**
     * Sent as comment_type with every comment request and used by setInfo to pick the title label;
     * "0" is the default when the intent gives none.
     */
    private String category = "0";
    private InputMethodManager imm = null;
    private int commentCount = 0;
    /**
     * Shown in onCreate before the layout is set, and hidden when the page finishes loading or
     * when the detail fetch fails.
     */
    private ShowWaitingView showWaiting = new ShowWaitingView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting.showRefreshingView(this);
        setContentView(R.layout.activity_news_detail);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views must exist before initIntent, because setInfo writes into the header views and the
        // WebView straight away.
        initView();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("newsEntity")) {
            Bundle bundle = intent.getBundleExtra("newsEntity");
            currentNews = (NewsEntity) bundle.getSerializable("newsEntity");
            category = bundle.getString("category");
            id = currentNews.getId();
            setInfo();
        } else if (intent.hasExtra("news")) {
            Log.d("jjpush", "detail 1");
            currentNews = (NewsEntity) intent.getBundleExtra("news").getSerializable("news");
            category = "0";
            id = currentNews.getId();
            setInfo();
        } else {
            // Both id-only extras are checked independently, so each one present starts its own
            // detail fetch; the page is filled only when that response arrives.
            if (intent.hasExtra("Match")) {
                category = "0";
                id = intent.getStringExtra("Match");
                getNewsDetail(id);
            }
            if (intent.hasExtra("fromMsg")) {
                Bundle bundle = intent.getBundleExtra("fromMsg");
                id = bundle.getString("id");
                category = bundle.getString("category");
                getNewsDetail(id);
            }
        }
    }

    private void initView() {
        this.txt_title = (TextView) findViewById(R.id.txt_title);
        et_msg = (EditText) findViewById(R.id.et_msg);
        et_msg.addTextChangedListener(new EditChangedListener());
        btn_send = (Button) findViewById(R.id.btn_news_send);
        btn_send.setEnabled(false);
        btn_send.setOnClickListener(this);
        mLv = (AutoListView) findViewById(R.id.newsdetail_listview);
        mLv.setOnRefreshListener(this);
        mLv.setOnLoadListener(this);
            // The header is inflated without a parent and added as a list header, so the article
            // scrolls together with the comments.
            head = LayoutInflater.from(this).inflate(R.layout.head_news_detail, null);
            this.txt_newstitle = (TextView) head.findViewById(R.id.txt_newstitle);
            this.txt_news_name = (TextView) head.findViewById(R.id.txt_news_name);
            this.txt_time = (TextView) head.findViewById(R.id.txt_time);
            this.txt_data = (TextView) head.findViewById(R.id.txt_data);
            this.wb_news = (WebView) head.findViewById(R.id.wb_news);
            mLv.addHeaderView(head);

        adapter = new NewsDetailAdapter(this, list);
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row id, not the position; setEditextState casts it to int and uses it
                // as the adapter index.
                setEditextState(id);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setInfo() {
        if (currentNews != null) {
            Log.d(TAG,currentNews.toString());
            // Any category other than "0" or "1" leaves the title text unchanged.
            if (category.equals("0")) {
                this.txt_title.setText("新闻");
            } else if (category.equals("1")) {
                this.txt_title.setText("百科");
            }
            // A null or non-numeric comment_count throws here before the page loads; in the
            // getNewsDetail path that exception is caught and only printed.
            commentCount = Integer.valueOf(currentNews.getComment_count());
            txt_newstitle.setText(currentNews.getTitle());
            txt_time.setText(currentNews.getCreate_time());
            Log.d(TAG,"新闻详情"+ currentNews.getContent_url());
            wb_news.loadUrl(currentNews.getContent_url());
            wb_news.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach the JavascriptInterface object under the name "imagelistner".
            wb_news.addJavascriptInterface(new JavascriptInterface(NewsDetailActivity.this), "imagelistner");
            wb_news.setWebViewClient(new MyWebViewClient());

            wb_news.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The waiting view stays up and the list stays hidden until the page reports
                    // full progress.
                    if (newProgress == 100) {
                        showWaiting.hideRefreshingView();
                        mLv.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    private OnClickListener goCommentIntent() {

        // Opens CommentListActivity with a "comment" bundle that carries the same comment_type and
        // comment_object_id the comment requests use.
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("comment_type", category);
                bundle.putString("comment_object_id", currentNews.getId());
                intent.putExtra("comment", bundle);
                NewsDetailActivity.this.startActivity(intent);
            }
        };
    }

    /**
     * The View parameter fits a layout onClick handler; the share text is the digest with the
     * content URL appended directly, without a separator.
     */
    public void toShareNews(View v) {
        if (currentNews != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(this, currentNews.getPicture_url(), currentNews.getDigest()
                    + currentNews.getContent_url(), currentNews.getTitle(), currentNews.getShare_url());
            shareBoard.showAtLocation(NewsDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void onSendmsg(View v) {
        if (!MyApplication.isLogin()) {
            goLoginIntent();
        } else {
            String sendContent = et_msg.getText().toString().trim();
            // The field is cleared before the emptiness check, so whitespace-only input is dropped
            // silently and the keyboard stays open.
            et_msg.setText("");
            if (TextUtils.isEmpty(sendContent) || currentNews == null) {
                return;
            }
            imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
            // Unlike publisComment, this request sends no reply_type or reply_comment_id.
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication._instance.getToken());
            map.put("comment_type", category);
            map.put("comment_object_id", currentNews.getId());
            map.put("comment_content", sendContent);
            Log.d(TAG, "新闻详情评论参数 comment_type"+category+"comment_object_id"+currentNews.getId());
            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/comment/create",
                    new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, "新闻详情发表评论响应 " + response.toString());
                                StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                                // State "0" is success and state "2" sends the user to
                                // GetToken.go; any other state shows an error toast.
                                if (resp.getState().equals("0")) {
                                    mLv.setSelection(2);
                                    commentCount = commentCount + 1;
                                    // Reloads the first page so the new comment appears, rather
                                    // than inserting it locally.
                                    loadData(0,mLv.getPageSize(),0);

                                } else if (resp.getState().equals("2")) {
                                    GetToken.go(NewsDetailActivity.this);
                                } else {
                                    ToastMgr.showShort(NewsDetailActivity.this, "加载异常");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is null when no response came back, for example on a
                    // timeout; the empty catch then swallows the resulting exception after the
                    // toast has already been shown.
                    try {
                        ToastMgr.showShort(NewsDetailActivity.this, "网络异常");
                        Log.i(TAG,
                                "网络异常" + error.networkResponse.statusCode + "-----"
                                        + error.networkResponse.toString());
                    } catch (Exception e) {
                    }
                }
            }, map);
            MyApplication._instance.addToRequestQueue(request);
        }
    }

    private void goLoginIntent() {
        Intent intent = new Intent(this, Login1Activity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login screen refreshes the comments; on the
        // first resume of an id-only intent currentNews is still null, and this call only reports
        // failure.
        loadData(0, mLv.getPageSize(), 0);
        MobclickAgent.onPageStart("新闻详情");
        MobclickAgent.onResume(this);// 统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新闻详情");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLoad() {
        // Requests the next page index as the number of rows loaded divided by the page size; for
        // example, 20 rows with a page size of 10 gives p=2, after page 0 and page 1.
        loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(0, mLv.getPageSize(), 0);
    }

    /**
     * what selects the mode: 0 replaces the list (refresh), 1 appends a page (load more), and any
     * other value only updates the result size; it is final so the callbacks can read it.
     */
    public void loadData(final int what, int pageSize, int curPage) {
        if (currentNews != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication._instance.getToken());
            map.put("comment_type", category);
            map.put("comment_object_id", id);
            map.put("p", String.valueOf(curPage));
            map.put("c", String.valueOf(pageSize));
            // keep the session token out of the log
            HashMap<String, String> logMap = new HashMap<>(map);
            logMap.remove("token");
            Log.d(TAG, "获取评论列表map " + logMap.toString());
            MyPostRequestWithString request = new MyPostRequestWithString(
                    "https://api.fanclub.example/bvbfans/comment/list", new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        Log.d(TAG, "评论列表 " + response.toString());
                        CommentListResponse resp = JSON.parseObject(response.toString(),
                                CommentListResponse.class);

                        if (resp.getState().equals("0")) {
                            List<CommentEntity> tmp = resp.getComment_list();
                            switch (what) {
                                case 0:
                                    mLv.onRefreshComplete();
                                    // Resets the list's row counter so the next onLoad starts
                                    // counting from the first page again.
                                    mLv.setCurrentSize(0);
                                    list.clear();
                                    if (tmp != null) {
                                        list.addAll(tmp);
                                    }
                                    break;
                                case 1:
                                    mLv.onLoadComplete();
                                    if (tmp != null) {
                                        list.addAll(tmp);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // Reports how many rows this page returned; a null list counts as 0.
                            mLv.setResultSize(tmp == null ? 0 : tmp.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastMgr.showShort(NewsDetailActivity.this, "获取评论失败");
                            // A failed state or a parse error ends the list's refresh or load
                            // state through onRequestFailed with the same mode.
                            mLv.onRequestFailed(what);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLv.onRequestFailed(what);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLv.onRequestFailed(what);
                    try {
                        Log.d(TAG, "网络异常 " + error.getMessage());
                        ToastMgr.showShort(NewsDetailActivity.this, "网络异常");
                        Log.i(TAG,
                                "网络异常" + error.networkResponse.statusCode + "-----"
                                        + error.networkResponse.toString());
                    } catch (Exception e) {
                    }
                }
            }, map);
            MyApplication._instance.addToRequestQueue(request);
        } else {
            // Without a news item there is nothing to request, but the list is still told the
            // request failed so its refresh or load indicator stops.
            mLv.onRequestFailed(what);
        }

    }

    private void getNewsDetail(String _id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("news_id", _id);
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/news/detail",
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "新闻详情" + response.toString());
                            NewsDetailResponse resp = JSON.parseObject(response.toString(), NewsDetailResponse.class);
                            if (resp.getState().equals("0")) {
                                Log.d("jjpush", "intro 新闻");
                                // currentNews must be set before setInfo and loadData run, because
                                // both return early while it is null.
                                currentNews = resp.getNews();
                                setInfo();
                                // Loads the comments here because the onResume call came before
                                // the news item existed.
                                loadData(0, mLv.getPageSize(), 0);
                            } else {
                                // Only a non-zero state or a network error hides the waiting view
                                // here; on success, the page-progress callback in setInfo hides
                                // it.
                                showWaiting.hideRefreshingView();
                                ToastMgr.showShort(NewsDetailActivity.this, "获取数据异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showWaiting.hideRefreshingView();
                ToastMgr.showShort(NewsDetailActivity.this, "网络异常");
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    /**
     * Values sent as reply_type: "0" is a top-level comment and "1" is a reply to CommentId.
     */
    private String TypeComment = "0";
    private String TypeReply = "1";
    String reply_type = TypeComment;
    String toId = "";
    /**
     * Empty means no reply target; publisComment then sends "0" as reply_comment_id.
     */
    String CommentId = "";

    /**
     * Switches the input into reply mode for the tapped comment: it stores the comment id, puts
     * the author's name in the hint, focuses the box and opens the keyboard.
     */
    private void setEditextState(long positon){
        et_msg.setFocusable(true);
        CommentEntity item = (CommentEntity) adapter.getItem((int) positon);
        String toNickName = item.getComment_subject_name();
        CommentId = item.getComment_id();
        et_msg.setHint("回复" + toNickName);
        reply_type = TypeReply;
        // Focusable-in-touch-mode is needed for requestFocus to take effect while the user is
        // touching the screen.
        et_msg.setFocusableInTouchMode(true);
        et_msg.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et_msg
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_msg, 0);
    }

    private void publisComment() {
        if (!MyApplication.isLogin()) {
            goLoginIntent();
        } else {
            // Disabled before sending so a second tap cannot post twice; the error, state "2" and
            // exception paths turn it back on.
            btn_send.setEnabled(false);
            String content = et_msg.getText().toString().trim();
            final String comment_object_id = id;
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication.instace().getToken());
            map.put("comment_type", category);
            map.put("comment_object_id", comment_object_id);
            map.put("comment_content", content);
            map.put("reply_type", reply_type);
            // A top-level comment carries "0" here; a reply carries the id stored by
            // setEditextState.
            map.put("reply_comment_id", TextUtils.isEmpty(CommentId) ? "0" : CommentId);
            // keep the session token out of the log
            HashMap<String, String> logMap = new HashMap<>(map);
            logMap.remove("token");
            Log.d(TAG, "评论提交参数" + logMap.toString());

            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/comment/create",
                    new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, "评论响应" + response.toString());
                                CommentResponse resp = JSON.parseObject(response.toString(),
                                        CommentResponse.class);
                                if (resp.getState().equals("0")) {
                                    ToastMgr.showShort(NewsDetailActivity.this, "评论成功");
                                    // Only top-level comments post a CommentEvent with this item's
                                    // id and category, so other EventBus subscribers can update
                                    // their comment counts; replies do not.
                                    if(reply_type.equals("0")){
                                        CommentEvent event = new CommentEvent();
                                        event.comment_object_id = comment_object_id;
                                        event.comment_type = category;
                                        event.num++;
                                        Log.d(TAG,"=======event "+event.comment_object_id);
                                        EventBus.getDefault().post(event);
                                    }
                                    // Returns the input to plain-comment mode and clears the reply
                                    // target, so the next post is not sent as a reply again.
                                    reply_type = TypeComment; // 回复后恢复为评论
                                    CommentId = "";
                                    et_msg.setHint("少侠留步，请留下你的高见");
                                    et_msg.setText("");
                                    btn_send.setEnabled(false);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0); //强制隐藏键盘
                                    }
                                    // Reloads the first page so the new comment or reply shows up.
                                    loadData(0, mLv.getPageSize(), 0);


                                } else if (resp.getState().equals("2")) {
                                    GetToken.go(NewsDetailActivity.this);
                                    btn_send.setEnabled(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastMgr.showShort(NewsDetailActivity.this, "发送失败");
                                btn_send.setEnabled(true);
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    btn_send.setEnabled(true);
                    ToastMgr.showShort(NewsDetailActivity.this, "发送失败");
                }
            }, map);
            MyApplication.instace().addToRequestQueue(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_news_send:
                publisComment();
                break;
        }
    }
    /**
     * On a press, a touch outside the focused EditText drops reply mode by restoring the hint and
     * reply_type; CommentId is kept until the next successful post.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                et_msg.setHint("少侠留步，请留下你的高见");
                reply_type = TypeComment;
            }
            return super.dispatchTouchEvent(ev);
        }
        // For all other actions this repeats the framework's default dispatch, first the window
        // and then onTouchEvent, without the press-only handling above.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside a box
     * around it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            // The box starts 10 px below the view's top and reaches 400 px past its right edge;
            // for a 600x120 view at (20,1500), it spans x 20 to 1020 and y 1510 to 1630.
            int top = leftTop[1] + 10;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth() + 400;
            // The comparisons are strict, so a touch exactly on an edge of the box counts as
            // outside; in the example, (800,1550) returns false and (1100,1550) returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * Keeps the send button enabled only while the box has text; whitespace-only text still
     * enables it, and publisComment trims the content before sending.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "输入after");
            // This callback runs last of the three, so its result decides the button's final state
            // after each edit.
            String text = et_msg.getText().toString();

            if (TextUtils.isEmpty(text)) {
                btn_send.setEnabled(false);
            } else {
                btn_send.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d(TAG, "输入before" + s);
            if (TextUtils.isEmpty(s)) {
                btn_send.setEnabled(false);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d(TAG, "输入on" + s);
            if (TextUtils.isEmpty(s)) {
                btn_send.setEnabled(false);
            }

            // Deleting text gives count 0 and disables the button for a moment; for example, going
            // from "abc" to "ab" disables it here, and afterTextChanged turns it back on because
            // text remains.
            if(count!=0){
                btn_send.setEnabled(true);
            }else{
                btn_send.setEnabled(false);
            }
        }

    }
}
