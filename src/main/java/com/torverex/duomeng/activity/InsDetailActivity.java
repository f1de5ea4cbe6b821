/*
 * Shows one feed post with a header holding the author, text, translation, pictures and counts,
 * and a paged list below it that switches between the post's comments and its likes. onResume
 * loads the header through loadHeadData and the current list through loadData. The field index
 * decides whether loadData goes to getCommentData or getLikeData, and onClick changes index and
 * swaps the list adapter before reloading. The input bar posts either a top-level comment or a
 * reply, with reply_type and CommentId carrying the reply target from a row tap to publisComment.
 * Every request is a form POST with uid and token added to the app's shared queue, and server
 * state "0" is the only branch handled as success.
 */
package com.torverex.duomeng.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.CommentAdapter1;
import com.torverex.duomeng.adapter.FeedGridAdapter;
import com.torverex.duomeng.adapter.LikeAdapter1;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.CommentEvent;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.CommentListResponse;
import com.torverex.duomeng.model.CommentResponse;
import com.torverex.duomeng.model.FeedDetailResponse;
import com.torverex.duomeng.model.FeedImageItem;
import com.torverex.duomeng.model.GoodEntity;
import com.torverex.duomeng.model.GoodListResponse;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.NoScrollGridView;
import com.torverex.duomeng.widget.RoundPhoto;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the list's refresh and load-more callbacks and one click handler shared by the send
 * button and both tab buttons; the public methods taking a single View (onRlLike, toShare,
 * onComment, onZan, onBigPhoto, toUserInfo) are not called from inside this class.
 */
public class InsDetailActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, View.OnClickListener {
    private final String TAG = "DynamicActivity";

    /**
     * One list view serves both tabs: its adapter is swapped between commentAdapter and
     * likeAdapter, and its current-size counter drives the page number computed in onLoad.
     */
    private AutoListView mlv;
    /**
     * Inflated without a parent and added as the list header, so the post and the tab buttons
     * scroll together with the rows.
     */
    private View headView;

    /**
     * Backing lists shared with the adapters; responses clear or extend them in place and then
     * notify the adapter, so the adapters always see the same list objects.
     */
    private List<CommentEntity> commentList = new ArrayList<>();
    private List<GoodEntity> likeList = new ArrayList<>();
    private CommentAdapter1 commentAdapter;
    private LikeAdapter1 likeAdapter;


    /**
     * views[i] and mBtns[i] pair by tab index, 0 for comments and 1 for likes; onClick selects and
     * shows the pair at index and clears the pair at currentIndex.
     */
    private View[] views;
    private Button[] mBtns;
    /**
     * Tab shown before the latest onClick; it starts at 0, so the first onClick only clears
     * anything when it lands on the likes tab.
     */
    private int currentIndex;
    /**
     * Tab whose data the list loads; loadData reads it, and the row-click listener opens a reply
     * only when it is not 1.
     */
    private int index = 0;
    /**
     * Overwritten by the intent extra of the same name; a value other than "0" or "1" gives the
     * first onClick a view with no tab id, so no tab load runs until onResume.
     */
    String type = "0";//type:值为0或1，0为默认显示评论界面，1为赞
    private EditText et_msg;//编辑框
    private Button btn_send;

    /**
     * Feed id from the intent; every request sends it, and loadHeadData skips its request entirely
     * when it is null or empty.
     */
    private String id;
    /**
     * Set only by fillContent from the detail response; the like handlers display like_count + 1
     * without changing the field, e.g. a stored 7 gives the label "赞 8".
     */
    int comment_count;//评论数
    int like_count;//赞数
    private Button btn_feedDetail_like;//feed赞

    public InsDetailActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        Log.d(TAG, "dynamic oncreat ");
        // initIntent must run before initView, because initView reads type to choose the starting
        // tab.
        initIntent();
        initView();
    }

    private void initIntent() {
        // Without the extras, id stays null and type keeps its default "0", which opens the
        // comments tab.
        if (getIntent().hasExtra("feedId"))
            id = getIntent().getStringExtra("feedId");

        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
    }

    //feed
    private Button btn_feed_comment;
    private Button btn_feed_zan;
    private TextView feed_txt_name;
    private TextView feed_txt_time;
    private TextView feed_txt_fromname;
    private TextView feed_txt_from;
    private ImageView feed_img_bg;
    private NoScrollGridView grid_three_content;
    private TextView txt_transName;
    private TextView txt_translate;
    private TextView txt_content;


    /**
     * Binds the input bar, builds the header, prepares both adapters and finally opens the
     * starting tab; the send button starts disabled until the text watcher sees text.
     */
    private void initView() {

        btn_send = (Button) findViewById(R.id.btn_send_reply);
        btn_send.setEnabled(false);
        btn_send.setOnClickListener(this);

        mlv = (AutoListView) findViewById(R.id.feed_detail_lv);
        et_msg = (EditText) findViewById(R.id.et_feed_msg);
        et_msg.addTextChangedListener(new EditChangedListener());

        // The header layout holds the post, the like area and both tab buttons, so all of them are
        // looked up through headView rather than the activity.
        headView = LayoutInflater.from(this).inflate(R.layout.headview_ins, null);

        btn_feedDetail_like = (Button) headView.findViewById(R.id.btn_feedDetail_like);
        rl_feedDetail_like = (RelativeLayout) headView.findViewById(R.id.rl_feedDetail_like);
        btn_feed_comment = (Button) headView.findViewById(R.id.feed_btn_comment);
        btn_feed_zan = (Button) headView.findViewById(R.id.btn_feed_zan);

        // Tab buttons and their indicator views are kept in arrays so onClick can select and clear
        // them by index.
        mBtns = new Button[2];
        mBtns[0] = btn_feed_comment;
        mBtns[1] = btn_feed_zan;

        views = new View[2];
        views[0] = headView.findViewById(R.id.vv0);
        views[1] = headView.findViewById(R.id.vv1);

        img_head = (RoundPhoto) headView.findViewById(R.id.feed_img_head);
        feed_txt_name = (TextView) headView.findViewById(R.id.feed_txt_name);
        feed_txt_time = (TextView) headView.findViewById(R.id.feed_txt_time);
        feed_txt_fromname = (TextView) headView.findViewById(R.id.feed_txt_fromname);
        feed_txt_from = (TextView) headView.findViewById(R.id.feed_txt_from);
        feed_img_bg = (ImageView) headView.findViewById(R.id.img_content);
        grid_three_content = (NoScrollGridView) headView.findViewById(R.id.grid_three_content);
        txt_transName = (TextView) headView.findViewById(R.id.txt_title);
        txt_translate = (TextView) headView.findViewById(R.id.txt_translate);
        txt_content = (TextView) headView.findViewById(R.id.txt_content);




        commentAdapter = new CommentAdapter1(InsDetailActivity.this, commentList);

        likeAdapter = new LikeAdapter1(InsDetailActivity.this, likeList);

        // The header is added here, before the list receives any adapter in the onClick call at
        // the end of this method, as ListView header handling expects.
        mlv.addHeaderView(headView);

        mlv.setOnRefreshListener(this);
        mlv.setOnLoadListener(this);

        // Row taps start a reply only on the comments tab; the row id passed to the listener is
        // used as the adapter position for looking up the comment.
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index != 1)
                    setEditextState(id);
            }
        });

        btn_feed_comment.setOnClickListener(this);
        btn_feed_zan.setOnClickListener(this);


        // A throwaway View carries the tab id so the starting tab goes through the same onClick
        // path as a real button press, including its first load.
        View v = new View(InsDetailActivity.this);
        if (type.equals("0"))
            v.setId(R.id.feed_btn_comment);

        else if (type.equals("1"))
            v.setId(R.id.btn_feed_zan);

        onClick(v);
    }

    /**
     * Turns the input into a reply: stores the tapped comment's subject id and comment id, sets
     * the hint to the subject's name, switches reply_type to TypeReply and opens the soft
     * keyboard. The cast to CommentEntity relies on the comment adapter being attached, which the
     * index check in the row listener ensures.
     */
    private void setEditextState(long Positon) {
        et_msg.setFocusable(true);
        CommentEntity item = (CommentEntity) commentAdapter.getItem((int) Positon);


        String toNickName = item.getComment_subject_name();
        toId = item.getComment_subject_id();
        CommentId = item.getComment_id();

        et_msg.setHint("回复" + toNickName);

        reply_type = TypeReply;


        //获取焦点 软键盘出现
        et_msg.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput because the input method only opens for the
        // focused view.
        et_msg.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et_msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_msg, 0);
    }

    //提交评论
    private void publisComment() {
        // Logged-out users are sent to the login screen and nothing is posted.
        if (!MyApplication.isLogin()) {
            goLoginIntent();
        } else {
            Log.d(TAG, "=========点击发送");
            // Disabled before the request so a second tap cannot post twice; the error listener,
            // the catch block and the state "2" branch turn it back on.
            btn_send.setEnabled(false);


            String content = et_msg.getText().toString().trim();
            // Final copy captured by the response listener, so the posted event names the feed
            // this request was made for.
            final String comment_object_id = id;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication.instace().getToken());
            map.put("comment_type", "2");
            map.put("comment_object_id", comment_object_id);
            map.put("comment_content", content);
            map.put("reply_type", reply_type);
            // An empty CommentId, which is the state after a top-level comment or a successful
            // send, goes out as "0".
            map.put("reply_comment_id", TextUtils.isEmpty(CommentId) ? "0" : CommentId);
            // The log copy drops the token so only the other parameters reach the log.
            HashMap<String, String> logMap = new HashMap<String, String>(map);
            logMap.remove("token");
            Log.d(TAG, "评论提交参数" + logMap.toString());


            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/comment/create",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, "评论响应" + response.toString());
                                CommentResponse resp = JSON.parseObject(response.toString(), CommentResponse.class);
                                if (resp.getState().equals("0")) {

                                    // Only a top-level comment posts a CommentEvent on the default
                                    // EventBus, tagged with this feed id and comment_type "2";
                                    // replies post no event.
                                    if (reply_type.equals("0")) {
                                        CommentEvent event = new CommentEvent();
                                        event.comment_object_id = comment_object_id;
                                        event.comment_type = "2";
                                        event.num++;
                                        Log.d(TAG, "=======event " + event.comment_object_id);
                                        EventBus.getDefault().post(event);
                                    }


                                    ToastMgr.showShort(InsDetailActivity.this, "评论成功");
                                    // Resetting reply_type and CommentId here makes the next send
                                    // a top-level comment unless another row is tapped first.
                                    reply_type = TypeComment; // 回复后恢复为评论
                                    CommentId = "";
                                    et_msg.setHint("少侠留步，请留下你的高见");
                                    et_msg.setText("");

                                    btn_send.setEnabled(false);

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
                                    }


                                    // Reloads the first page of whichever tab is shown, so the new
                                    // comment appears only while the comments tab is active.
                                    loadData(0, mlv.getPageSize(), 0);
                                } else if (resp.getState().equals("2")) {
                                    GetToken.go(InsDetailActivity.this);
                                    btn_send.setEnabled(true);

                                }

                            } catch (Exception e) {

                                e.printStackTrace();


                                btn_send.setEnabled(true);
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            btn_send.setEnabled(true);

                        }
                    }, map);

            MyApplication.instace().addToRequestQueue(request);
        }
    }


    /**
     * Likes the feed from the header's like area. The area is disabled up front so repeated taps
     * during the request are ignored; success keeps it disabled with the pressed drawables, and
     * every failure branch re-enables it.
     */
    public void onRlLike(View v) {
        rl_feedDetail_like.setEnabled(false);
        Log.d(TAG, "点赞");

        if (MyApplication.isLogin()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication._instance.getToken());
            map.put("like_type", "2");
            map.put("like_object_id", id);


            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/like/create",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            try {
                                Log.i(TAG, "赞feed " + response.toString());
                                StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                                if (resp.getState().equals("0")) {

                                    // Shows the stored count plus one, e.g. like_count 4 gives "赞
                                    // 5"; the likes list itself is not reloaded.
                                    mBtns[1].setText("赞 " + (like_count + 1));

                                    btn_feedDetail_like.setBackgroundDrawable(getApplication().getResources().getDrawable(
                                            R.drawable.like_white));
                                    rl_feedDetail_like.setBackgroundDrawable(getApplication().getResources().getDrawable(
                                            R.drawable.like_shape_press));
                                    rl_feedDetail_like.setEnabled(false);
                                } else if (resp.getState().equals("2")) {
                                    // State "2" clears the selected look and re-enables the area
                                    // before GetToken.go, so the like can be retried afterwards.
                                    btn_feedDetail_like.setSelected(false);
                                    rl_feedDetail_like.setSelected(false);
                                    rl_feedDetail_like.setEnabled(true);//重新开启监听
                                    GetToken.go(InsDetailActivity.this);
                                } else {
                                    btn_feedDetail_like.setSelected(false);
                                    rl_feedDetail_like.setSelected(false);
                                    rl_feedDetail_like.setEnabled(true);
                                    ToastMgr.showShort(InsDetailActivity.this, "网络异常");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                rl_feedDetail_like.setEnabled(true);
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {

                                rl_feedDetail_like.setEnabled(true);
                                ToastMgr.showShort(InsDetailActivity.this, "网络异常");
                                Log.d(TAG, "网络异常" + error.getMessage());

                            } catch (Exception e) {
                            }
                        }
                    }, map);


            MyApplication._instance.addToRequestQueue(request);
        } else
            goLoginIntent();

    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to this screen, so the header and the
        // current tab's first page are refetched each time, e.g. after coming back from the
        // comment list or the login screen.
        super.onResume();

        // MobclickAgent page tracking is started here and ended in onPause, so the two calls must
        // stay paired.
        MobclickAgent.onPageStart("动态详情");
        MobclickAgent.onResume(this);
        loadData(0, mlv.getPageSize(), 0);
        loadHeadData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("动态详情");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onLoad() {
        // The page number is the rows already shown divided by the page size with integer
        // division; with 20 rows and a page size of 10 this asks for page 2 with what = 1 to
        // append.
        loadData(1, mlv.getPageSize(), mlv.getCurrentSize() / mlv.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(0, mlv.getPageSize(), 0);
    }


    @Override
    public void onClick(View v) {
        // Handles the send button and both tabs, then syncs the tab highlight below.
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_send_reply:
                publisComment();
                break;

            case R.id.feed_btn_comment:

                index = 0;
                // Resetting the list's size counter before swapping adapters keeps onLoad from
                // computing a page number from the other tab's rows.
                mlv.setCurrentSize(0);
                mlv.setAdapter(commentAdapter);
                loadData(0, mlv.getPageSize(), 0);
                break;
            case R.id.btn_feed_zan:

                mlv.setCurrentSize(0);
                index = 1;
                mlv.setAdapter(likeAdapter);
                loadData(0, mlv.getPageSize(), 0);
                break;
        }

        // Runs for every click, including send, where index is unchanged and this only reselects
        // the current tab. Example: on comments (index 0), pressing likes selects mBtns[1] and
        // shows views[1], then clears mBtns[0] and hides views[0].
        mBtns[index].setSelected(true);
        views[index].setVisibility(View.VISIBLE);
        if (index != currentIndex) {
            mBtns[currentIndex].setSelected(false);
            views[currentIndex].setVisibility(View.GONE);
        }
        currentIndex = index;
    }


    /**
     * Last successful detail response; null until loadHeadData first succeeds, and read by
     * fillContent, setPics, toShare and toUserInfo.
     */
    FeedDetailResponse resp;

    //feed详情
    private void loadHeadData() {
        // No request is made without a feed id, so the header stays empty in that case.
        if (!TextUtils.isEmpty(id)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication.instace().getToken());
            map.put("feed_id", id);

            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/feed/detail",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                Log.d(TAG, "feed详情 " + response.toString());
                                FeedDetailResponse r = JSON.parseObject(response.toString(), FeedDetailResponse.class);
                                if (r.getState().equals("0")) {
                                    // Assigned only on state "0", so a failed reload keeps the
                                    // earlier detail available for sharing and the avatar tap.
                                    resp = r;
                                    // fillContent and setPics run inside this try, so a malformed
                                    // count, time or picture list in the response is caught here
                                    // and only printed.
                                    fillContent();

                                } else
                                    ToastMgr.showShort(InsDetailActivity.this, "加载异常");

                            } catch (Exception e) {

                                e.printStackTrace();


                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, map);

            MyApplication.instace().addToRequestQueue(request);
        }
    }

    private RoundPhoto img_head;

    /**
     * Set only when the post has no picture list but does have a pic_url; onBigPhoto does nothing
     * while it is empty.
     */
    String picUrl;//大图url标记

    //设置图片和文字
    private void fillContent() {

        if (resp != null) {

            boolean isLiked;
            // is_liked "1" shows the pressed like look and disables the like area; any other value
            // only enables the area.
            if (resp.getFeed().getIs_liked().equals("1")) {
                isLiked = true;
            } else
                isLiked = false;

            if (isLiked) {
                btn_feedDetail_like.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.like_white));
                rl_feedDetail_like.setBackgroundDrawable(getApplication().getResources().getDrawable(
                        R.drawable.like_shape_press));
                rl_feedDetail_like.setEnabled(false);
            } else
                rl_feedDetail_like.setEnabled(true);

            feed_txt_name.setText(resp.getFeed().getNick_name());


            // Type "2" posts show a "from" line whose name opens ActivityDetail for the post's
            // activity id; other types hide both views.
            if (resp.getFeed().getType().equals("2")) {
                feed_txt_from.setVisibility(View.VISIBLE);
                feed_txt_fromname.setVisibility(View.VISIBLE);
                feed_txt_from.setText("来自");
                feed_txt_fromname.setText(resp.getFeed().getActivity_name());
                feed_txt_fromname.setOnClickListener(toActivityDetail(resp.getFeed().getActivity_id()));
            } else {
                feed_txt_from.setVisibility(View.GONE);
                feed_txt_fromname.setVisibility(View.GONE);
            }


            String translate = resp.getFeed().getTrans_txt();
            // The translation view is hidden for a null or empty translation, so no blank line is
            // left in the header.
            if (TextUtils.isEmpty(translate)) {
                txt_translate.setVisibility(View.GONE);
            } else {
                txt_translate.setVisibility(View.VISIBLE);
                txt_translate.setText(translate);
            }

            txt_transName.setText(resp.getFeed().getTrans_name());
            txt_content.setText(resp.getFeed().getTxt_content());
            // create_time is in seconds and is scaled to milliseconds for TimeUtil, e.g.
            // 1600000000 becomes 1600000000000; a non-numeric value throws NumberFormatException.
            feed_txt_time.setText(TimeUtil.getReplayTime(Long.parseLong(resp.getFeed().getCreate_time()) * 1000));

            // Counts arrive as strings and label the tab buttons, e.g. "12" gives "评论 12";
            // like_count is also what the like handlers add one to.
            comment_count = Integer.valueOf(resp.getFeed().getFeed_comment_count());
            like_count = Integer.valueOf(resp.getFeed().getFeed_like_count());
            mBtns[0].setText("评论 " + comment_count);
            mBtns[1].setText("赞 " + like_count);

            //头像-----用feed详情
            ImageLoader.getInstance().displayImage(resp.getFeed().getAvatar(), img_head, option0);
            setPics();
        }
    }

    /**
     * The id parameter shadows the feed id field, so the listener passes the activity id captured
     * when fillContent ran.
     */
    private View.OnClickListener toActivityDetail(final String id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InsDetailActivity.this, ActivityDetail.class);
                intent.putExtra("activityId", id);
                startActivity(intent);
            }
        };
    }

    //设置bg
    private void setPics() {

        // Picks one of three layouts from the picture list: none falls back to the single pic_url
        // if present, exactly one shows that picture and opens PhotoActivity on tap, and two or
        // more go to the grid.
        final List<FeedImageItem> list = resp.getFeed().getPics();
        String url = resp.getFeed().getPic_url();

        // The grid adapter is built on every call but attached only when there are at least two
        // pictures.
        FeedGridAdapter feedGridAdapter = new FeedGridAdapter(this, list);


        if (list.size() == 0) {

            // Hidden first and shown again only when pic_url is non-empty, which is also the only
            // case that sets picUrl.
            feed_img_bg.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(url)) {
                feed_img_bg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, feed_img_bg);
                picUrl = url;
            }

        } else if (list.size() == 1) {
            feed_img_bg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list.get(0).getPic_url(), feed_img_bg, option1);
            feed_img_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PhotoActivity receives a one-item list and start position 0.
                    ArrayList<String> picUrls = new ArrayList<>();
                    picUrls.add(list.get(0).getPic_url());

                    Intent intent = new Intent(InsDetailActivity.this, PhotoActivity.class);
                    intent.putExtra("position", 0);
                    intent.putStringArrayListExtra("pics", picUrls);
                    startActivity(intent);
                }
            });
        } else {
            grid_three_content.setVisibility(View.VISIBLE);
            grid_three_content.setAdapter(feedGridAdapter);
        }
    }









    /**
     * option0 styles the avatar and option1 the single full-size picture; both come from
     * ImageOptionsUtil.getOption with the arguments shown.
     */
    private DisplayImageOptions option0 = ImageOptionsUtil.getOption(0);
    private DisplayImageOptions option1 = ImageOptionsUtil.getOption(100);


    //index为0加载评论，1加载赞
    public void loadData(int what, int pageSize, int curPage) {
        if (index == 0) {
            getCommentData(what, pageSize, curPage);
        } else if (index == 1) {
            getLikeData(what, pageSize, curPage);
        }
    }


    /**
     * 加载评论列表
     * what为0是刷新、1是追加
     */
    private void getCommentData(final int what, int pageSize, int curPage) {

        Log.d(TAG, "进入活得评论");
        // Pages count from 0: a refresh asks for p=0, and with 10 rows shown and a page size of 10
        // onLoad asks for p=1; comment_type "2" matches the type used when posting.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        map.put("comment_type", "2");
        map.put("comment_object_id", id);
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));


        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/comment/list",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            Log.d(TAG, "feed详情 评论 " + response.toString());
                            CommentListResponse resp = JSON.parseObject(response.toString(), CommentListResponse.class);
                            if (resp.getState().equals("0")) {
                                List<CommentEntity> tmp = resp.getComment_list();
                                // A refresh ends the pull state, zeroes the list's size counter
                                // and replaces the rows; a load-more ends the footer state and
                                // appends. A null batch is treated as empty in both.
                                switch (what) {
                                    case 0:
                                        mlv.onRefreshComplete();
                                        mlv.setCurrentSize(0);
                                        commentList.clear();
                                        if (tmp != null) {
                                            commentList.addAll(tmp);
                                        }
                                        break;
                                    case 1:
                                        mlv.onLoadComplete();
                                        if (tmp != null) {
                                            commentList.addAll(tmp);
                                        }
                                        break;
                                }

                                // The batch size, 0 for a null list, is reported to the list view
                                // after either mode.
                                mlv.setResultSize(tmp == null ? 0 : tmp.size());


                                commentAdapter.notifyDataSetChanged();
                            } else {
                                ToastMgr.showShort(InsDetailActivity.this, "获取评论失败");
                                // Non-success states, parse errors and network errors all report
                                // the failed mode to the list view through onRequestFailed.
                                mlv.onRequestFailed(what);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();


                            Log.d(TAG, "解析catch" + e.getMessage());
                            mlv.onRequestFailed(what);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastMgr.showShort(InsDetailActivity.this, "网络异常");
                        mlv.onRequestFailed(what);
                    }
                }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    /**
     * 加载点赞列表
     */
    private void getLikeData(final int what, int pageSize, int curPage) {

        Log.d(TAG, "进入活得赞");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication.instace().getToken());
        // Same paging scheme as getCommentData, with like_type "2" and this feed id.
        map.put("like_type", "2");
        map.put("like_object_id", id);
        map.put("p", String.valueOf(curPage));
        map.put("c", String.valueOf(pageSize));
        Log.d(TAG, "p " + curPage);
        Log.d(TAG, "c " + pageSize);

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/like/list",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            Log.i(TAG, "feed详情 赞 " + response.toString());
                            GoodListResponse resp = JSON.parseObject(response.toString(), GoodListResponse.class);
                            if (resp.getState().equals("0")) {

                                List<GoodEntity> tmp = resp.getLike_list();
                                switch (what) {
                                    case 0:
                                        mlv.onRefreshComplete();
                                        mlv.setCurrentSize(0);
                                        likeList.clear();
                                        if (tmp != null) {
                                            likeList.addAll(tmp);

                                        }
                                        break;
                                    case 1:
                                        mlv.onLoadComplete();
                                        if (tmp != null) {
                                            likeList.addAll(tmp);
                                            Log.d(TAG, "likeList的长度 " + likeList.size());
                                        }

                                        break;
                                }
                                mlv.setResultSize(tmp == null ? 0 : tmp.size());

                                likeAdapter.notifyDataSetChanged();
                            } else {
                                ToastMgr.showShort(InsDetailActivity.this, "获取赞失败");
                                mlv.onRequestFailed(what);
                            }

                        } catch (Exception e) {
                            // A parse error here only ends the refresh or load-more state instead
                            // of calling onRequestFailed, and shows no toast.
                            Log.d(TAG, "进入赞异常");
                            switch (what) {
                                case 0:
                                    mlv.onRefreshComplete();
                                    break;
                                case 1:
                                    mlv.onLoadComplete();
                                    break;
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastMgr.showShort(InsDetailActivity.this, "网络异常");
                        mlv.onRequestFailed(what);
                    }
                }, map);
        MyApplication.instace().addToRequestQueue(request);
    }






    //动态分享
    public void toShare(View v) {

        // Does nothing until the detail has loaded.
        if (resp != null) {
            // The share image is the feed's pic_url, else the first entry of the picture list,
            // else an empty string.
            String picUrls = "";
            if (!TextUtils.isEmpty(resp.getFeed().getPic_url())) {
                picUrls = resp.getFeed().getPic_url();//首选
            } else if (resp.getFeed().getPics().size() != 0) {
                picUrls = resp.getFeed().getPics().get(0).getPic_url();//次选
            }


            // The board is anchored to the bottom of the window's decor view.
            CustomShareBoard shareBoard = new CustomShareBoard(this, picUrls, resp.getFeed().getTxt_content(), "分享" + resp.getFeed().getTrans_name() + "的动态", resp.getFeed().getShare_url());
            shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }


    }


    //评论
    public void onComment(View v) {
        // Opens CommentListActivity with a Bundle under the extra "comment" holding comment_type
        // "2" and this feed id; logged-out users go to login instead.
        if (MyApplication.isLogin()) {
            Intent commentIntent = new Intent(InsDetailActivity.this, CommentListActivity.class);


            Bundle bundle = new Bundle();
            bundle.putString("comment_type", "2");
            bundle.putString("comment_object_id", id);
            commentIntent.putExtra("comment", bundle);
            startActivity(commentIntent);
        } else
            goLoginIntent();
    }


    //赞
    public void onZan(View v) {

        // Sends the same like request as onRlLike but changes no drawable or enabled state;
        // success only relabels the likes tab with like_count + 1.
        if (MyApplication.isLogin()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", MyApplication.appConfig.getUserId());
            map.put("token", MyApplication._instance.getToken());
            map.put("like_type", "2");
            map.put("like_object_id", id);


            MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/like/create",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            try {
                                Log.i(TAG, "赞feed " + response.toString());
                                StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
                                if (resp.getState().equals("0")) {

                                    mBtns[1].setText("赞 " + (like_count + 1));


                                } else if (resp.getState().equals("2"))
                                    GetToken.go(InsDetailActivity.this);
                                else
                                    ToastMgr.showShort(InsDetailActivity.this, "网络异常");

                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {

                                ToastMgr.showShort(InsDetailActivity.this, "网络异常");
                                Log.d(TAG, "网络异常" + error.getMessage());

                            } catch (Exception e) {
                            }
                        }
                    }, map);


            MyApplication._instance.addToRequestQueue(request);
        } else
            goLoginIntent();
    }

    //点击图片变大图
    public void onBigPhoto(View v) {
        // Opens the full-size view only for the single pic_url case recorded by setPics.
        if (!TextUtils.isEmpty(picUrl)) {
            Intent intent = new Intent(InsDetailActivity.this, PhotoActivity.class);
            intent.putExtra("picUrl", picUrl);
            startActivity(intent);
        }
    }

    //点击头像，进入他的用户详情
    public void toUserInfo(View v) {

        // Needs both a login and a loaded detail; before the first detail response the tap is
        // ignored without feedback.
        if (MyApplication.isLogin()) {
            if (resp == null)//详情未加载
                return;
            Intent intent = new Intent(InsDetailActivity.this, OtherFansActivity.class);
            intent.putExtra("userId", resp.getFeed().getCreater_id());
            startActivity(intent);
        } else
            goLoginIntent();
    }

    //转至登录界面
    private void goLoginIntent() {
        // Used by every action that requires a login; it only starts the login screen and does not
        // finish this one.
        Intent intent = new Intent(InsDetailActivity.this, Login1Activity.class);
        startActivity(intent);
    }


    /**
     * Intercepts touches at window level. On a press, if the focused view is an EditText and the
     * press falls outside the box from isShouldHideInput, the hint and reply_type go back to a
     * top-level comment; the press is then dispatched normally. Other actions go to the window
     * first and fall back to onTouchEvent.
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
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its box,
     * measured in window coordinates. The box starts 10 px below the view's top and reaches 400 px
     * past its right edge: a view at (20, 1500) sized 600x100 gives left 20, top 1510, bottom
     * 1610, right 1020, so a touch at (800, 1550) returns false and one at (800, 1400) returns
     * true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText )) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1] + 10;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth()+400;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }





    /**
     * Keeps the send button enabled only while the input holds text.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "输入after");
            // Reads the whole text, so this last callback has the final say on the button state.
            String str = et_msg.getText().toString();
            if (TextUtils.isEmpty(str)) {
                btn_send.setEnabled(false);
            } else {
                btn_send.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "输入before" + s);


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "输入on" + s);
            // count is the number of characters just inserted, so any deletion disables the button
            // here; afterTextChanged runs next and re-enables it when text remains, e.g. deleting
            // one character of "ab" disables and then enables again.
            if (count != 0) {
                btn_send.setEnabled(true);
            } else {
                btn_send.setEnabled(false);
            }

        }
    }


    /**
     * reply_type holds TypeComment or TypeReply and is sent as the reply_type parameter;
     * setEditextState sets the reply value, and a successful send or a press outside the input
     * restores the comment value.
     */
    private String TypeComment = "0";
    private String TypeReply = "1";
    String reply_type = "0";

    /**
     * Filled from the tapped comment in setEditextState; CommentId is sent as reply_comment_id,
     * with "0" when empty.
     */
    String toId = "";
    String CommentId = "";

    /**
     * Like area of the header; fillContent and onRlLike enable it to accept a like and disable it
     * once liked or while a request is pending.
     */
    private RelativeLayout rl_feedDetail_like;





}
