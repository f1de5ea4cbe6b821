/*
 * Shows one feed post in detail: a header view with the author, text, time, source activity and
 * pictures sits above an AutoListView that pages through either the post's comments or its likes.
 * The feed id and the starting tab come from the Intent. onCreate builds the views and simulates a
 * tab click, and onResume reloads the header and the first page of the current tab. Every server
 * call is a MyPostRequestWithString on the shared request queue that sends uid and token, with
 * state "0" treated as success and "2" handed to GetToken.go. The shared field index decides which
 * list loadData fills, and resp, set only by a successful header load, gates commenting, sharing
 * and the author link.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.torverex.duomeng.widget.AutoListView.OnLoadListener;
import com.torverex.duomeng.widget.AutoListView.OnRefreshListener;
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
 * 
 * 类说明：动态详情
 */
public class DynamicActivity extends BaseActivity implements
		OnRefreshListener, OnLoadListener, OnClickListener {

	private final String TAG = "DynamicActivity";
	/**
	 * Tab buttons and their indicator views, kept as parallel arrays indexed like index: 0 for
	 * comments, 1 for likes. onClick selects one pair and hides the other.
	 */
	private Button[] mBtns;
	private View[] views;

	// 0-评论；1-点赞
	private int currentIndex;
	/**
	 * index is the tab that loadData and item clicks act on. currentIndex is the tab whose button
	 * and indicator are shown as selected, so onClick can unselect it when index changes.
	 */
	private int index = 0;
	/**
	 * The adapters receive these lists by reference. The load callbacks clear or append to them in
	 * place and then call notifyDataSetChanged, so the lists must not be reassigned.
	 */
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	private List<GoodEntity> likeList = new ArrayList<GoodEntity>();
	/**
	 * Inflated with a null parent and added to mlv as a list header, so the feed body scrolls
	 * together with the comments or likes.
	 */
	private View headView;
	private AutoListView mlv;
	private CommentAdapter1 commentAdapter;
	private LikeAdapter1 likeAdapter;

	private RoundPhoto img_head;
	private TextView feed_txt_name, feed_txt_time, feed_txt_des, feed_txt_from,
			feed_txt_fromname;
	private ImageView feed_img_bg;
	private Button  btn_feed_comment, btn_feed_zan, btn_feedDetail_like;
	private RelativeLayout rl_feedDetail_like;
	private NoScrollGridView grid_two_content, grid_three_content;
	private EditText et_msg;
	private Button btn_send;
	/**
	 * Feed id from the feedId extra. It stays null when the extra is absent; then loadHeadData
	 * sends nothing and resp is never set.
	 */
	private String id; // 动态id
	/**
	 * Counts parsed from the header response. like_count is the base for the "赞 n+1" text shown
	 * after a successful like.
	 */
	int comment_count, like_count;

	/**
	 * Display options from ImageOptionsUtil: option0 is used for the author avatar, option1 for
	 * the single large picture.
	 */
	private DisplayImageOptions option0 = ImageOptionsUtil
			.getOption(0);
	private DisplayImageOptions option1 = ImageOptionsUtil
			.getOption(100);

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

	/**
	 * 
	 *method 说明：获取intent数据
	 */
	String type = "0";

	/**
	 * Extras are copied only when present, so type keeps its default "0" (comments tab) when no
	 * type extra is given.
	 */
	private void initIntent() {
		if (getIntent().hasExtra("feedId")) {
			id = getIntent().getStringExtra("feedId");
		}
		if (getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
	}

	private void initView() {
		btn_send = (Button) findViewById(R.id.btn_send_reply);
		// Stays disabled until EditChangedListener sees text in et_msg.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		mlv = (AutoListView) findViewById(R.id.feed_detail_lv);

		et_msg = (EditText) findViewById(R.id.et_feed_msg);
		et_msg.addTextChangedListener(new EditChangedListener());
		headView = LayoutInflater.from(this).inflate(
				R.layout.headview_feeddetail, null);
		btn_feedDetail_like = (Button) headView.findViewById(R.id.btn_feedDetail_like);
		rl_feedDetail_like = (RelativeLayout) headView
				.findViewById(R.id.rl_feedDetail_like);
		
		btn_feed_comment = (Button) headView.findViewById(R.id.feed_btn_comment);
		btn_feed_zan = (Button) headView.findViewById(R.id.btn_feed_zan);
		grid_two_content = (NoScrollGridView) headView
				.findViewById(R.id.grid_two_content);
		grid_three_content = (NoScrollGridView) headView
				.findViewById(R.id.grid_three_content);
		mBtns = new Button[2];
		mBtns[0] = btn_feed_comment;
		mBtns[1] = btn_feed_zan;
		views = new View[2];
		views[0] = headView.findViewById(R.id.vv0);
		views[1] = headView.findViewById(R.id.vv1);

		img_head = (RoundPhoto) headView.findViewById(R.id.feed_img_head);
		feed_txt_name = (TextView) headView.findViewById(R.id.feed_txt_name);
		feed_txt_time = (TextView) headView.findViewById(R.id.feed_txt_time);

		feed_txt_fromname = (TextView) headView
				.findViewById(R.id.feed_txt_fromname);
		feed_txt_from = (TextView) headView.findViewById(R.id.feed_txt_from);
		feed_img_bg = (ImageView) headView
				.findViewById(R.id.feed_img_bg);

		feed_txt_des = (TextView) headView.findViewById(R.id.fee_txt_des);
		commentAdapter = new CommentAdapter1(this, commentList);
		likeAdapter = new LikeAdapter1(this, likeList);
		mlv.addHeaderView(headView);
		mlv.setOnRefreshListener(this);
		mlv.setOnLoadListener(this);
		mlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on the likes tab are ignored, because likeAdapter rows are not
				// CommentEntity items and setEditextState casts to CommentEntity.
				if (index == 1) { // 1---表示赞列表
					return;
				}
				// The id argument is what setEditextState uses as the position into
				// commentAdapter.
				setEditextState(id);
			}
		});
		btn_feed_comment.setOnClickListener(this);
		btn_feed_zan.setOnClickListener(this);

		// A bare View carrying the chosen tab's id is passed to onClick, so startup runs the same
		// tab setup as a real tap. Example: type "1" gives the view btn_feed_zan, so the likes
		// adapter is installed and loaded. Any other type value leaves the id unset; the switch
		// then hits default and only the comments highlight (index 0) is applied.
		View v = new View(this);
		if (type.equals("0")) {
			v.setId(R.id.feed_btn_comment);
		} else if (type.equals("1")) {
			v.setId(R.id.btn_feed_zan);
		}

		onClick(v);
	}

	/**
	 * 
	 *method 说明：设置输入框状态
	 */
	String toId = "", CommentId = "";
	/**
	 * Values sent as reply_type: "0" for a top-level comment, "1" for a reply. toId and CommentId
	 * hold the target chosen in setEditextState, and CommentId is sent as reply_comment_id.
	 */
	private String TypeComment = "0", TypeReply = "1";
	String reply_type = TypeComment;

	/**
	 * Puts the input box into reply mode for the tapped comment. It records the comment's subject
	 * id and comment id, shows the subject name in the hint, sets reply_type to TypeReply, then
	 * focuses et_msg and asks the input method to show the keyboard. This mode lasts until a
	 * comment posts successfully.
	 */
	private void setEditextState(long positon) {
		et_msg.setFocusable(true);

		CommentEntity item = (CommentEntity) commentAdapter.getItem((int) positon);

		String toNickName = item.getComment_subject_name();
		toId = item.getComment_subject_id();
		CommentId = item.getComment_id();
		et_msg.setHint("回复" + toNickName);

		reply_type = TypeReply;

		et_msg.setFocusableInTouchMode(true);
		et_msg.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_msg
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_msg, 0);
	}

	/**
	 * 
	 *method 说明：评论
	 */
	private void publisComment() {
		// When not logged in, the login screen opens and nothing is sent. The header response must
		// already be loaded, because the object id comes from resp's feed rather than from the
		// Intent id.
		if (!MyApplication.isLogin()) {
			goLoginIntent();
		} else {
			if (resp == null) {
				return;
			}
			final String comment_object_id = resp.getFeed().getFeed_id();
			
			// Disabled while the request is in flight so a second submit can't start. The error
			// listener, the state "2" branch and the catch enable it again.
			btn_send.setEnabled(false);
			String content = et_msg.getText().toString().trim(); // 评论内容
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.appConfig.getUserId());
			map.put("token", MyApplication.instace().getToken());
			map.put("comment_type", "2");
			map.put("comment_object_id", comment_object_id);
			map.put("comment_content", content);
			map.put("reply_type", reply_type); // 0--表示没有回复对象
			// An empty CommentId, meaning a plain comment, is sent as "0".
			map.put("reply_comment_id", TextUtils.isEmpty(CommentId) ? "0"
					: CommentId); // 回复评论id
			// The token is removed from a copy of the parameters, and only that copy is logged.
			HashMap<String, String> logMap = new HashMap<String, String>(map);
			logMap.remove("token");
			Log.d(TAG, "评论提交参数" + logMap.toString());

			MyPostRequestWithString request = new MyPostRequestWithString(
					"https://api.app.example/bvbfans/comment/create",
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {

								Log.d(TAG, "评论响应" + response.toString());
								CommentResponse resp = JSON.parseObject(
										response.toString(),
										CommentResponse.class);
								if (resp.getState().equals("0")) {
									// Only top-level comments post a CommentEvent on EventBus. The
									// event carries comment_type "2", the feed id, and num
									// incremented once, so subscribers can raise this feed's
									// count. Replies post nothing.
									if (reply_type.equals(TypeComment)) {
										CommentEvent event = new CommentEvent();
										event.comment_object_id = comment_object_id;
										event.comment_type = "2";
										event.num++;
										Log.d(TAG, "=======event " + event.comment_object_id);
										EventBus.getDefault().post(event); // 发送动态增加被回复动态
									}
									ToastMgr.showShort(DynamicActivity.this,
											"评论成功");
									// Leaves reply mode, resets the hint, clears the box and hides
									// the keyboard. It then refreshes page 0 of whichever tab
									// index points at.
									reply_type = TypeComment; // 回复后恢复为评论
									CommentId = "";
									et_msg.setHint("说点什么吧");
									et_msg.setText("");
									btn_send.setEnabled(false);
									// 掩藏软键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm != null) {
										imm.hideSoftInputFromWindow(
												et_msg.getWindowToken(), 0);
									}
									loadData(0,
											mlv.getPageSize(), 0);
								} else if (resp.getState().equals("2")) {
									// State "2" hands off to GetToken.go and enables send again so
									// the user can retry.
									GetToken.go(DynamicActivity.this);
									btn_send.setEnabled(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								btn_send.setEnabled(true);
							}

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							btn_send.setEnabled(true);
						}
					}, map);
			MyApplication.instace().addToRequestQueue(request);
		}
	}

	/**
	 * 点赞
	 */

	public void onRlLike(View v) {
		// The like area is disabled at once so repeated taps don't send duplicate likes. It is
		// enabled again only on a non-success state, a parse exception or a network error.
		rl_feedDetail_like.setEnabled(false);
		Log.d(TAG, "点赞");
		if (!MyApplication.isLogin()) {
			goLoginIntent();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("like_type", "2");
		map.put("like_object_id", id);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.app.example/bvbfans/like/create",
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "赞feed " + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							if (resp.getState().equals("0")) {
								// On success the count text shows like_count plus one. The area
								// takes the liked drawables and stays disabled, which matches what
								// fillContent shows when is_liked is "1".
								mBtns[1].setText("赞 " + (like_count + 1));
								btn_feedDetail_like
										.setBackgroundDrawable(getApplication()
												.getResources()
												.getDrawable(
														R.drawable.like_white));
								rl_feedDetail_like
										.setBackgroundDrawable(getApplication()
												.getResources()
												.getDrawable(
														R.drawable.like_shape_press));
								rl_feedDetail_like.setEnabled(false);
							} else if (resp.getState().equals("2")) {
								btn_feedDetail_like.setSelected(false);
								rl_feedDetail_like.setSelected(false);
								rl_feedDetail_like.setEnabled(true);
								
								GetToken.go(DynamicActivity.this);
								
							} else {
								btn_feedDetail_like.setSelected(false);
								rl_feedDetail_like.setSelected(false);
								rl_feedDetail_like.setEnabled(true);
							
								ToastMgr.showShort(DynamicActivity.this, "网络异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							rl_feedDetail_like.setEnabled(true);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
								try {
									rl_feedDetail_like.setEnabled(true);
									ToastMgr.showShort(DynamicActivity.this, "网络异常");
									Log.d(TAG, "网络异常" + error.getMessage());
								} catch (Exception e) {
								}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}

	// -----------------umeng统计 ------------
	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to the screen, so the current tab's first page
		// and the header are fetched again each time. loadHeadData is what fills resp.
		super.onResume();
		MobclickAgent.onPageStart("动态详情"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		loadData(0, mlv.getPageSize(), 0);
		// 加载头部数据
		loadHeadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动态详情"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoad() {
		// The next page number is getCurrentSize() / getPageSize() in integer division. For
		// example, 25 rows with a page size of 10 requests page 2, and what = 1 makes the callback
		// append.
		loadData(1, mlv.getPageSize(),
				mlv.getCurrentSize() / mlv.getPageSize());
	}

	@Override
	public void onRefresh() {
		// what = 0 with page 0 makes the callback replace the list.
		loadData(0, mlv.getPageSize(), 0);
	}

	@Override
	public void onClick(View v) {
		// A tab switch resets mlv's current size to 0, swaps the adapter and reloads page 0 for
		// that tab. The highlight code after the switch runs on every click, including the send
		// button, where index does not change.
		switch (v.getId()) {
		case R.id.btn_send_reply: // 评论
			publisComment();
			break;
		case R.id.feed_btn_comment: // 评论
			index = 0;
			mlv.setCurrentSize(0);
			mlv.setAdapter(commentAdapter);
			loadData(0, mlv.getPageSize(), 0);

			break;
		case R.id.btn_feed_zan: // 赞
			mlv.setCurrentSize(0);
			index = 1;
			mlv.setAdapter(likeAdapter);
			loadData(0, mlv.getPageSize(), 0);
			break;

		default:
			break;
		}

		// Example: on the comments tab (currentIndex 0), tapping likes sets index 1. That selects
		// mBtns[1] and shows views[1], then deselects mBtns[0] and hides views[0]. Tapping the tab
		// that is already current skips the unselect.
		mBtns[index].setSelected(true);
		views[index].setVisibility(View.VISIBLE);
		if (index != currentIndex) {
			mBtns[currentIndex].setSelected(false);
			views[currentIndex].setVisibility(View.GONE);
		}
		currentIndex = index;

	}

	/**
	 * 
	 *method 说明：加载头部数据
	 */
	private void loadHeadData() {
		// ------------------再次加载头部
		if (!TextUtils.isEmpty(id)) {
			// Runs only when id is non-empty. On state "0" the response is stored in resp and
			// fillContent draws the header. Any other state shows a toast. Parse and network
			// errors leave resp as it was.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.appConfig.getUserId());
			map.put("token", MyApplication.instace().getToken());
			map.put("feed_id", id);
			MyPostRequestWithString request = new MyPostRequestWithString(
					"https://api.app.example/bvbfans/feed/detail",
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.d(TAG, "feed详情 " + response.toString());
								FeedDetailResponse r = JSON.parseObject(response.toString(),
										FeedDetailResponse.class);
								if (!r.getState().equals("0")) { // 加载异常
									ToastMgr.showShort(DynamicActivity.this,
											"加载异常");
								} else {

									resp = r;
									fillContent();

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, map);
			MyApplication.instace().addToRequestQueue(request);
		}
	}

	/**
	 * 
	 *method 说明：填充内容
	 */
	FeedDetailResponse resp;

	/**
	 * Draws the header from resp and does nothing while resp is null. A parse error here, such as
	 * a non-numeric count or create_time, throws out to the catch in loadHeadData's callback and
	 * leaves the rest of the header undrawn.
	 */
	private void fillContent() {
		if (resp != null) {
			boolean isLiked;
			// is_liked "1" shows the liked drawables and disables the like area; any other value
			// enables the area.
			if (resp.getFeed().getIs_liked().equals("1")) {
				isLiked = true;
			} else {
				isLiked = false;
			}
			
			if(isLiked){
				btn_feedDetail_like
				.setBackgroundDrawable(getApplication()
						.getResources()
						.getDrawable(
								R.drawable.like_white));
		rl_feedDetail_like
				.setBackgroundDrawable(getApplication()
						.getResources()
						.getDrawable(
								R.drawable.like_shape_press));
		rl_feedDetail_like.setEnabled(false);
		
			}else{
		
				rl_feedDetail_like.setEnabled(true);
			}
			feed_txt_name.setText(resp.getFeed().getNick_name());
			// Feed type "2" shows "来自" and the activity name, and tapping the name opens
			// ActivityDetail for that activity's id.
			if (resp.getFeed().getType().equals("2")) {
				feed_txt_from.setVisibility(View.VISIBLE);
				feed_txt_fromname.setVisibility(View.VISIBLE);
				feed_txt_from.setText("来自");
				feed_txt_fromname.setText(resp.getFeed().getActivity_name());
				feed_txt_fromname.setOnClickListener(toActivityDetail(resp
						.getFeed().getActivity_id()));
			} else {
				feed_txt_from.setVisibility(View.GONE);
				feed_txt_fromname.setVisibility(View.GONE);
			}
			feed_txt_des.setText(resp.getFeed().getTxt_content());
			// create_time is in seconds while TimeUtil receives milliseconds, so 1500 becomes
			// 1500000. Parsing as a long keeps the multiplication from overflowing an int.
			feed_txt_time.setText(TimeUtil.getReplayTime(Long.parseLong(resp
					.getFeed().getCreate_time()) * 1000));
			// These counts also label the tab buttons.
			comment_count = Integer.valueOf(resp.getFeed()
					.getFeed_comment_count());
			like_count = Integer.valueOf(resp.getFeed().getFeed_like_count());
			mBtns[0].setText("评论 " + comment_count);
			mBtns[1].setText("赞 " + like_count);

			ImageLoader
					.getInstance()
					.displayImage(resp.getFeed().getAvatar(), img_head, option0);
			setPics();
		}
	}

	/**
	 * Captures the activity id in a listener that opens ActivityDetail with it as the activityId
	 * extra.
	 */
	private OnClickListener toActivityDetail(final String id) {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicActivity.this,
						ActivityDetail.class);
				intent.putExtra("activityId", id);
				startActivity(intent);

			}
		};
	}

	/**
	 * 
	 *method 说明：设置图片块
	 */
	private void setPics() {

		// The layout is chosen by picture count. With no pics, only pic_url is shown in
		// feed_img_bg, if set, and saved in picUrl for onBigPhoto. One pic is shown large and
		// opens PhotoActivity at position 0 on tap. Exactly four go in the two-column grid. Any
		// other count (2, 3, 5 and up) goes in the three-column grid. resp must be non-null, which
		// fillContent ensures.
		final List<FeedImageItem> list = resp.getFeed().getPics();

		final String url = resp.getFeed().getPic_url();
		FeedGridAdapter feedGridAdapter = new FeedGridAdapter(this, list);
		if (list.size() == 0) { // 0
			feed_img_bg.setVisibility(View.GONE);
			grid_three_content.setVisibility(View.GONE);
			grid_two_content.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(url)) {
				feed_img_bg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(url, feed_img_bg);
				picUrl = url;
			}

		} else if (list.size() == 1) { // 1 默认位置大图
			feed_img_bg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					list.get(0).getPic_url(), feed_img_bg, option1);
			feed_img_bg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> picUrls = new ArrayList<String>();
					picUrls.add(list.get(0).getPic_url());

					Intent intent = new Intent(DynamicActivity.this,
							PhotoActivity.class);
					intent.putExtra("position", 0);
					intent.putStringArrayListExtra("pics", picUrls);
					startActivity(intent);
				}
			});

		} else if (list.size() == 4) { // 两列网格
			grid_two_content.setVisibility(View.VISIBLE);
			grid_two_content.setAdapter(feedGridAdapter);
		} else { // 三列网格
			grid_three_content.setVisibility(View.VISIBLE);
			grid_three_content.setAdapter(feedGridAdapter);
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData(final int what, int pageSize, int curPage) {
		// what is 0 for refresh (replace) and 1 for load more (append). index picks the comment or
		// the like endpoint; any other index does nothing.
		if (index == 0) { // 评论
			getCommentData(what, pageSize, curPage);
		} else if (index == 1) { // 赞
			getLikeData(what, pageSize, curPage);
		}
	}

	/**
	 * Requests page curPage of pageSize comments for feed id, with comment_type "2". Failure
	 * states, parse errors and network errors all call onRequestFailed with the same what.
	 */
	private void getCommentData(final int what, int pageSize, int curPage) {
		Log.d(TAG, "进入活得评论");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("comment_type", "2");
		map.put("comment_object_id", id);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.app.example/bvbfans/comment/list",
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d(TAG, "feed详情 评论 " + response.toString());
							CommentListResponse resp = JSON.parseObject(
									response.toString(),
									CommentListResponse.class);
							if (!resp.getState().equals("0")) { // 加载异常
								ToastMgr.showShort(DynamicActivity.this,
										"获取评论失败");
								mlv.onRequestFailed(what);
							} else {
								List<CommentEntity> tmp = resp
										.getComment_list();

								switch (what) {
								case 0:
									mlv.onRefreshComplete();
									// Clearing happens only after a successful response, so a
									// failed refresh keeps the old rows.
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
								default:
									break;
								}
								// A null list counts as zero results; setResultSize tells mlv how
								// many rows this page returned.
								mlv.setResultSize(tmp == null ? 0 : tmp.size());
								commentAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d(TAG, "解析catch" + e.getMessage());
							mlv.onRequestFailed(what);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastMgr.showShort(DynamicActivity.this, "网络异常");
						mlv.onRequestFailed(what);
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	/**
	 * Pages the like list the same way getCommentData pages comments. One difference: a parse
	 * exception here only ends the refresh or load-more state and does not call onRequestFailed.
	 */
	private void getLikeData(final int what, int pageSize, int curPage) {
		Log.d(TAG, "进入活得赞");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("like_type", "2");
		map.put("like_object_id", id);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		Log.d(TAG, "p " + curPage);
		Log.d(TAG, "c " + pageSize);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.app.example/bvbfans/like/list",
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "feed详情 赞 " + response.toString());
							GoodListResponse resp = JSON.parseObject(
									response.toString(), GoodListResponse.class);
							if (!resp.getState().equals("0")) { // 加载异常
								ToastMgr.showShort(DynamicActivity.this,
										"获取赞失败");
								mlv.onRequestFailed(what);
							} else {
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
								default:
									break;
								}
								mlv.setResultSize(tmp == null ? 0 : tmp.size());
								likeAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							Log.d(TAG, "进入赞异常");
							switch (what) {
							case 0:
								mlv.onRefreshComplete();
								break;
							case 1:
								mlv.onLoadComplete();
								break;
							default:
								break;
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastMgr.showShort(DynamicActivity.this, "网络异常");
						mlv.onRequestFailed(what);
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	/**
	 * 
	 *method 说明：分享
	 */

	public void toShare(View v) {
		// Needs resp. The share image is pic_url if set, else the first entry of pics, else an
		// empty string. The board gets the text content, a title built from the author's nickname,
		// and the share URL, and is shown at the bottom of the window.
		if (resp == null) {
			return;
		}
		String picUrls = "";
		if (!TextUtils.isEmpty(resp.getFeed().getPic_url())) {
			picUrls = resp.getFeed().getPic_url();
		} else if (resp.getFeed().getPics().size() != 0) {
			picUrls = resp.getFeed().getPics().get(0).getPic_url();
		}
		CustomShareBoard shareBoard = new CustomShareBoard(this, picUrls, resp
				.getFeed().getTxt_content(), "分享"
				+ resp.getFeed().getNick_name() + "的动态", resp.getFeed()
				.getShare_url());
		shareBoard.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 
	 *method 说明：评论
	 */
	public void onComment(View v) {
		// Logged-in users go to CommentListActivity with comment_type and comment_object_id packed
		// in a Bundle under "comment"; everyone else goes to login.
		if (MyApplication.isLogin()) {
			Intent commentIntent = new Intent(this, CommentListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("comment_type", "2");
			bundle.putString("comment_object_id", id);
			commentIntent.putExtra("comment", bundle);
			startActivity(commentIntent);
		} else {
			goLoginIntent();
		}
	}

	/**
	 * 
	 *method 说明：赞
	 */
	public void onZan(View v) {
		// Sends the same like request as onRlLike but only updates the count text. It leaves the
		// drawables and the like area's enabled state unchanged.
		if (!MyApplication.isLogin()) {
			goLoginIntent();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("like_type", "2");
		map.put("like_object_id", id);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.app.example/bvbfans/like/create",
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "赞feed " + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							if (resp.getState().equals("0")) {
								mBtns[1].setText("赞 " + (like_count + 1));

							} else if (resp.getState().equals("2")) {
								GetToken.go(DynamicActivity.this);
							} else {
								ToastMgr.showShort(DynamicActivity.this, "网络异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							ToastMgr.showShort(DynamicActivity.this, "网络异常");
							Log.d(TAG, "网络异常" + error.getMessage());
						} catch (Exception e) {
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}

	/**
	 * 
	 *method 说明：大图
	 */
	String picUrl;

	/**
	 * Opens PhotoActivity with picUrl. setPics sets picUrl only when there are no pics and pic_url
	 * is present.
	 */
	public void onBigPhoto(View v) {
		if (!TextUtils.isEmpty(picUrl)) {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("picUrl", picUrl);
			startActivity(intent);
		}
	}

	/**
	 * 
	 *method 说明：用户详情
	 */
	public void toUserInfo(View v) {
		// Opens the author's profile by creater_id. It does nothing until the header has loaded,
		// and sends users who aren't logged in to login.
		if (MyApplication.isLogin()) {
			if (resp == null) { // 详情未加载
				return;
			}
			Intent intent = new Intent(this, OtherFansActivity.class);
			intent.putExtra("userId", resp.getFeed().getCreater_id());
			startActivity(intent);
		} else {
			goLoginIntent();
		}
	}

	private void goLoginIntent() {
		Intent intent = new Intent(this, Login1Activity.class);
		startActivity(intent);
	}

	/**
	 * 
	 *method 说明：监听隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the keyboard is hidden when the focused view is an EditText and the
		// touch falls outside its extended bounds; the event is then dispatched normally. Other
		// actions go to the window first, and fall back to onTouchEvent when nothing consumes
		// them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 此处为得到焦点view
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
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
	 * Returns false for a null or non-EditText view. The kept area is shifted 10 px down and
	 * reaches 400 px past the right edge. Example: an EditText at (20, 1000) sized 500 by 80 keeps
	 * x in (20, 920) and y in (1010, 1090). A tap at (700, 1050) leaves the keyboard up, while a
	 * tap at (700, 1100) hides it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean ishide = false;
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1] + 10;
			int bottom = top + v.getHeight();
			int right = left + v.getWidth() + 400;
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				ishide = false;
			} else {
				ishide = true;
			}
		}
		return ishide;
	}

	/**
	 * 
	 *类说明：内部类实现监听EditText文本变化
	 */

	class EditChangedListener implements TextWatcher {

		/**
		 * afterTextChanged runs after onTextChanged and checks the whole text, so it has the final
		 * say. Example: deleting one character from "ab" gives count 0 in onTextChanged, which
		 * disables send; afterTextChanged then sees "a" and enables it again.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "输入after");
			String str = et_msg.getText().toString();
			if (TextUtils.isEmpty(str)) {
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
			// count is the number of characters just inserted, so a deletion disables send until
			// afterTextChanged checks again.
			if (count != 0) {
				btn_send.setEnabled(true);
			} else {
				btn_send.setEnabled(false);
			}
		}

	}
}
