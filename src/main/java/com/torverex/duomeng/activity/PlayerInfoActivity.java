/*
 * Shows one player's profile header above a two-tab list, the player's feed and the comments on
 * the player, and lets the user post a comment or a reply to one. onCreate reads the player uid
 * from the intent, builds the header and list, requests the profile, then loads page 0 of the feed
 * tab. Every request is a form post put on the application's Volley queue and parsed with
 * fastjson. The callbacks fill the shared lists and notify the matching adapter. The field index
 * picks which tab loadData serves, while reply_type and CommentId carry a tapped comment's reply
 * target into the next post until a successful post or an outside tap resets it.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.HeroActivity;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.CommentAdapter1;
import com.torverex.duomeng.adapter.PlayerDynamicAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.CommentListResponse;
import com.torverex.duomeng.model.CommentResponse;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.model.PlayerEntity;
import com.torverex.duomeng.model.PlayerInfoResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.StringUtils;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.AutoListView.OnLoadListener;
import com.torverex.duomeng.widget.AutoListView.OnRefreshListener;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the tab buttons and the send button, and as the
 * AutoListView's refresh and load-more callback, so every list request goes through loadData.
 */
public class PlayerInfoActivity extends BaseActivity implements OnClickListener, OnRefreshListener,
		OnLoadListener {
	/**
	 * Header view is inflated once and added to the list, so the profile fields and tab buttons
	 * scroll with whichever adapter is active.
	 */
	private View head;
	private ImageView img_player;
	private TextView tv_name_cn, tv_name_en, tv_name_lake, tv_place,
			tv_birth, tv_workfor, tv_height, tv_show, tv_hero, tv_position,
			tv_foot, tv_weight, txt_player_url, txt_player_age,txt_player_number,
			txt_title;
	private RelativeLayout rl_comment, rl_dynamic;
	private Button btn_player_comment, btn_player_dynamic;
	/**
	 * mBtns and views are paired by tab number: slot 0 is the feed tab and slot 1 the comments
	 * tab, matching the values index takes.
	 */
	private Button[] mBtns;
	/**
	 * Tab that was last highlighted; onClick compares it with index to know which button and
	 * indicator to switch off.
	 */
	private int currentIndex;
	private View[] views;
	private final String TAG = "PlayerInfoActivity";
	private AutoListView mlv;
	/**
	 * Active tab, 0 for the feed and 1 for comments; loadData and the item-click handler branch on
	 * it.
	 */
	private int index = 0;
	private PlayerDynamicAdapter dynamicAdapter;
	private CommentAdapter1 commentAdapter;
	/**
	 * Backing lists are owned here and handed to the adapters, so request callbacks change them in
	 * place and then call notifyDataSetChanged.
	 */
	private List<FeedEntity1> dynamicList = new ArrayList<FeedEntity1>();
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	/**
	 * Stays null until the profile request succeeds; comment loading, posting and sharing all
	 * return early while it is null.
	 */
	private PlayerEntity player;
	
	private Button btn_send;
	private EditText et_msg;
	/**
	 * TypeComment and TypeReply are the two values reply_type switches between, and that value is
	 * sent as the reply_type parameter.
	 */
	private String TypeComment = "0";
	private String TypeReply = "1";
	String reply_type = "0";// 0:评论球员；1:回复评论
	String toId = "";
	String CommentId = "";// comment_id,回复评论时所传的回复id
	/**
	 * Target player's uid from the launching intent; stays empty when the extra is absent and is
	 * sent as is in the profile and feed requests.
	 */
	private String userId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_info);
		// initIntent must run before getHeadData, which sends userId, and initView must run before
		// loadData, which reads the list's page size.
		initIntent();
		initView();
		getHeadData();
		// Feed is the default tab (index 0), so its first page is requested at once, alongside the
		// profile request.
		loadData(0, mlv.getPageSize(), 0);

	}

	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		mlv = (AutoListView) findViewById(R.id.lv_player);
		btn_send = (Button) findViewById(R.id.btn_player_send_reply);
		et_msg = (EditText) findViewById(R.id.et_player_msg);
		// Send starts disabled; EditChangedListener enables it once the box holds text.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		et_msg.addTextChangedListener(new EditChangedListener());
		head = LayoutInflater.from(this).inflate(R.layout.head_player1, null);
		img_player = (ImageView) head.findViewById(R.id.img_player);
		tv_name_cn = (TextView) head.findViewById(R.id.txt_name_cn);
		tv_name_en = (TextView) head.findViewById(R.id.txt_name_en);
		tv_name_lake = (TextView) head.findViewById(R.id.txt_name_lake);
		tv_place = (TextView) head.findViewById(R.id.txt_name_birthplace);
		tv_birth = (TextView) head.findViewById(R.id.txt_name_birthdate);
		tv_show = (TextView) head.findViewById(R.id.txt_name_birthshow);
		tv_position = (TextView) head.findViewById(R.id.txt_player_position);
		tv_foot = (TextView) head.findViewById(R.id.txt_player_foot);
		tv_height = (TextView) head.findViewById(R.id.txt_player_height);
		tv_workfor = (TextView) head.findViewById(R.id.txt_player_work);
		tv_weight = (TextView) head.findViewById(R.id.txt_player_weight);
		tv_hero = (TextView) head.findViewById(R.id.txt_player_hero);
		txt_player_url = (TextView) head.findViewById(R.id.txt_player_url);
		txt_player_age = (TextView) head.findViewById(R.id.txt_player_age);
		txt_player_number = (TextView)head.findViewById(R.id.txt_player_number);

		btn_player_dynamic = (Button) head.findViewById(R.id.btn_player_dynamic);
		btn_player_comment = (Button) head.findViewById(R.id.btn_player_comment);
		mBtns = new Button[2];
		mBtns[0] = btn_player_dynamic;
		mBtns[1] = btn_player_comment;
		views = new View[2];
		views[0] = head.findViewById(R.id.vv0);
		views[1] = head.findViewById(R.id.vv1);
		// Starts on the feed tab, matching the initial values of index and currentIndex.
		mBtns[0].setSelected(true);
		views[0].setVisibility(View.VISIBLE);

		btn_player_dynamic.setOnClickListener(this);
		btn_player_comment.setOnClickListener(this);
		dynamicAdapter = new PlayerDynamicAdapter(this, dynamicList);
		commentAdapter = new CommentAdapter1(this, commentList);
		// Header is added before the first setAdapter, as older ListView versions require; the
		// later adapter swaps in onClick keep it.
		mlv.addHeaderView(head);
		mlv.setOnRefreshListener(this);
		mlv.setOnLoadListener(this);
		mlv.setAdapter(dynamicAdapter);
		mlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows act as reply targets only on the comments tab; taps on feed rows are
				// ignored.
				if (index != 0) {
					setEditextState(id);
				}
			}
		});
	}

	private void initIntent() {
		if (getIntent().hasExtra("userId")) {
			userId = getIntent().getStringExtra("userId");
		}

	}

	/**
	 * On state "0" stores the player and fills the header; other states and network failures only
	 * log, which leaves player null and the comment actions inert.
	 */
	private void getHeadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("footballer_uid", userId);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/footballer/footballer_info",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d(TAG, "球员详情 " + response.toString());
							PlayerInfoResponse resp = JSON.parseObject(
									response.toString(),
									PlayerInfoResponse.class);
							if (resp.getState().equals("0")) {
								player = resp.getInfo();
								setDataOnHead();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							Log.d(TAG, "网络异常 " + error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	/**
	 * Called only from the profile callback, so any exception thrown while filling the header is
	 * caught and printed there.
	 */
	private void setDataOnHead() {
		if (player == null) {
			ToastMgr.showShort(this, "数据异常");
			return;
		}
		String realName = player.getRealName();
		// A real name containing a middle dot shows only the segment after the first dot, e.g.
		// "A·B" shows "B"; otherwise the whole name is used.
		if (realName.contains("·")) {
			String[] name = player.getRealName().split("·");
			tv_name_cn.setText("中文名：" + name[1]);
			txt_title.setText(name[1] + "的主页");
		} else {
			tv_name_cn.setText("中文名：" + realName);
			txt_title.setText(realName + "的主页");
		}
		tv_name_en.setText("英文名：" + player.getNick_name());
		tv_name_lake.setText("江湖名：" + player.getNickname());
		tv_place.setText("出生地：" + player.getBirth_place());
		tv_birth.setText("出生日期：" + player.getBirthday());
		// first_time is read as seconds and scaled by 1000 to milliseconds before formatting, e.g.
		// 1500000000 becomes 1500000000000.
		tv_show.setText("加盟多特："
				+ TimeUtil.getTimeWithNoSimble22(Long.parseLong(player.getFirst_time()) * 1000) + " 从"
				+ player.getFirst_rival());
		tv_height.setText("身高：" + player.getStature() + "cm");
		tv_workfor.setText("国籍：" + player.getFoot_team());
		tv_weight.setText("体重：" + player.getWeight() + "kg");
		txt_player_number.setText("号码："+player.getFootbaler_no());
		// Birthday gets a midnight time suffix so StringUtils.getAge receives a full date-time
		// string.
		int age = StringUtils.getAge(player.getBirthday() + " 00:00:00");
		txt_player_age.setText("年龄：" + age);
		// The listener is attached only here, after player is set, so its click handler reads
		// player without a null check.
		txt_player_url.setOnClickListener(toPlayerDetail());
		String pos = player.getPos();
		String posStr = "";
		// Position codes 1 to 4 map to fixed labels; any other number leaves the label empty.
		switch (Integer.valueOf(pos)) {
		case 1:
			posStr = "守门员";
			break;
		case 2:
			posStr = "后卫";
			break;
		case 3:
			posStr = "中场";
			break;
		case 4:
			posStr = "前锋";
			break;

		default:
			break;
		}
		tv_position.setText("位置：" + posStr);
		String foot_type = player.getHeavy_foot();
		String footStr = "";
		// Footedness codes 1 to 3 map to fixed labels; any other number leaves the label empty.
		switch (Integer.valueOf(foot_type)) {
		case 1:
			footStr = "左脚";
			break;
		case 2:
			footStr = "右脚";
			break;
		case 3:
			footStr = "左右脚";
			break;
		default:
			break;
		}
		tv_foot.setText("惯用脚：" + footStr);
		ImageLoader.getInstance().displayImage(player.getAvatar(), img_player);
	}

	/**
	 * Public with a View parameter so it can serve as a click handler; does nothing until the
	 * profile has loaded, then shows a share board anchored to the window bottom with the avatar,
	 * fixed texts and the player's share value.
	 */
	public void toSharePlayer(View v) {
		if (player != null) {
			CustomShareBoard shareBoard = new CustomShareBoard(PlayerInfoActivity.this, player.getAvatar(), "黄与黑的忠诚厮守。来自多萌", "多萌-走进多特蒙德球星", player.getFootballer_share());
			shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * @param positon
	 *            点击回复某人时，弹出键盘 设置状态
	 */
	private void setEditextState(long positon) {
		et_msg.setFocusable(true);
		// The row id is used as the position in commentAdapter. The tapped comment's subject name
		// fills the hint, and its comment id becomes CommentId, which publisComment sends as
		// reply_comment_id.
		CommentEntity item = (CommentEntity) commentAdapter.getItem((int) positon);
		String toNickName = item.getComment_subject_name();
		toId = item.getComment_subject_id();
		CommentId = item.getComment_id();
		et_msg.setHint("回复" + toNickName);
		// Switches the next post to reply mode; a successful post or a tap outside the box
		// switches it back.
		reply_type = TypeReply;// 回复评论
		// Focus is requested and the soft keyboard shown explicitly so the reply can be typed at
		// once.
		et_msg.setFocusableInTouchMode(true);
		et_msg.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_msg, 0);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the send button and both tab buttons.
		switch (v.getId()) {
		case R.id.btn_player_send_reply:
			publisComment();
			break;
		case R.id.btn_player_dynamic:// 动态
			index = 0;
			// Resetting the current size before swapping adapters makes load-more page numbers
			// start again from zero for the new tab.
			mlv.setCurrentSize(0);
			mlv.setAdapter(dynamicAdapter);
			loadData(0, mlv.getPageSize(), 0);
			break;
		case R.id.btn_player_comment:// 评论
			mlv.setCurrentSize(0);
			index = 1;
			mlv.setAdapter(commentAdapter);
			loadData(0, mlv.getPageSize(), 0);
			break;

		default:
			break;
		}
		// Highlights the active tab and hides the old one, e.g. currentIndex 0 and a comments
		// click: index 1 is selected, slot 0 is cleared, and currentIndex becomes 1. On a send
		// click index is unchanged, so only the reselect runs.
		mBtns[index].setSelected(true);
		views[index].setVisibility(View.VISIBLE);
		if (index != currentIndex) {
			mBtns[currentIndex].setSelected(false);
			views[currentIndex].setVisibility(View.GONE);
		}
		currentIndex = index;
	}

	/**
	 * Opens the detail page when hero_info is present and not "0", passing url and title in a
	 * bundle under the "info" extra; otherwise shows a toast.
	 */
	private OnClickListener toPlayerDetail() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				String hero_info = player.getHero_info();
				if (hero_info != null && !hero_info.equals("0")) {
					String contentUrl = player.getContent_url();
					String title = player.getTitle();
					Intent intent = new Intent(PlayerInfoActivity.this, HeroActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", contentUrl);
					bundle.putString("title", title);
					intent.putExtra("info", bundle);
					startActivity(intent);
				}else{
					ToastMgr.showShort(PlayerInfoActivity.this, "敬请期待");
				}
			}
		};
	}

	/**
	 * what selects refresh (0, replace the list) or load-more (1, append); curPage is zero-based,
	 * since refresh always asks for page 0.
	 */
	public void loadData(int what, int pageSize, int curPage) {
		if (index == 0) {
			getDynamicData(what, pageSize, curPage);
		} else if (index == 1) {
			getCommentData(what, pageSize, curPage);
		}
	}

	/**
	 * Feed request for userId, sending the viewer's uid and token with dest_uid, page p and count
	 * c.
	 */
	private void getDynamicData(final int what, int pageSize, int curPage) {
		if (userId == null) {
			return;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.appConfig.getUserId());
			map.put("token", MyApplication._instance.getToken());
			map.put("dest_uid", userId);
			map.put("p", String.valueOf(curPage));
			map.put("c", String.valueOf(pageSize));
			MyPostRequestWithString request = new MyPostRequestWithString(
					"https://api.fanclub.example/bvbfans/feed/my_list", new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								FeedListResponse resp = JSON.parseObject(
										response.toString(),
										FeedListResponse.class);
								if (!resp.getState().equals("0")) {
									ToastMgr.showShort(
											PlayerInfoActivity.this, "获取动态异常");
									mlv.onRequestFailed(what);
								} else {
									List<FeedEntity1> myFeed = resp
											.getFeed_list();
									// Refresh clears the list and resets the list's size count
									// before adding the new page; load-more only appends. A null
									// page counts as empty.
									switch (what) {
									case 0:
										mlv.onRefreshComplete();
										mlv.setCurrentSize(0);
										dynamicList.clear();
										if (myFeed != null) {
											dynamicList.addAll(myFeed);
										}
										break;
									case 1:
										mlv.onLoadComplete();
										if (myFeed != null) {
											dynamicList.addAll(myFeed);
										}
										break;

									default:
										break;
									}
									// Reporting the page's size lets AutoListView judge whether
									// more pages remain; the adapter is notified in both cases.
									mlv.setResultSize(myFeed == null ? 0 : myFeed.size());
									dynamicAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure still ends the list's loading state.
								mlv.onRequestFailed(what);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// onRequestFailed runs first, so the loading state ends even if
							// building the log message throws; the empty catch absorbs that.
							mlv.onRequestFailed(what);
							try {
								ToastMgr.showShort(PlayerInfoActivity.this,
										"网络异常");
								Log.i(TAG, "网络异常"
										+ error.networkResponse.statusCode + "-----"
										+ error.networkResponse.toString());
							} catch (Exception e) {
							}
						}
					}, map);
			MyApplication._instance.addToRequestQueue(request);
		}

	}

	private void getCommentData(final int what, int pageSize, int curPage) {
		// Comments are keyed by player.getUser_id() rather than userId, so this tab needs the
		// profile loaded; before that the request fails at once.
		if (player == null) {
			mlv.onRequestFailed(what);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("dest_uid", player.getUser_id());
		map.put("token", MyApplication.instace().getToken());
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		Log.d(TAG, "最新评论 map" + map.toString());
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/comment/footballer_comment_list", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							CommentListResponse resp = JSON.parseObject(
									response.toString(),
									CommentListResponse.class);
							if (!resp.getState().equals("0")) {
								ToastMgr.showShort(PlayerInfoActivity.this,
										"获取评论失败");
								mlv.onRequestFailed(what);
							} else {
								List<CommentEntity> tmp = resp
										.getComment_list();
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

								default:
									break;
								}
								mlv.setResultSize(tmp == null ? 0 : tmp.size());
								commentAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d(TAG, "解析catch" + e.getMessage());
							mlv.onRequestFailed(what);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							Log.d(TAG, "网络异常" + error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastMgr.showShort(PlayerInfoActivity.this, "网络异常");
						mlv.onRequestFailed(what);
					}
				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}

	private void goLoginIntent() {
		Intent intent = new Intent(this, Login1Activity.class);
		startActivity(intent);
	}

	/**
	 * Posts the box's trimmed text as a comment on the player, or as a reply when reply_type is
	 * TypeReply; a user who is not logged in is sent to the login screen instead.
	 */
	private void publisComment() {
		if (player == null) {
			return;
		}
		if (!MyApplication.isLogin()) {
			goLoginIntent();
		} else {
			// Send stays disabled while the request is in flight, so repeated taps cannot post
			// twice; the response decides whether it is enabled again.
			btn_send.setEnabled(false);
			String content = et_msg.getText().toString().trim();

			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.appConfig.getUserId());
			map.put("token", MyApplication.instace().getToken());
			map.put("comment_type", "4");
			map.put("comment_object_id", player.getUser_id());
			map.put("comment_content", content);
			map.put("reply_type", reply_type);
			// An empty CommentId is sent as "0", which is what every plain comment sends.
			map.put("reply_comment_id", TextUtils.isEmpty(CommentId) ? "0" : CommentId);// 回复评论时传
			MyPostRequestWithString request = new MyPostRequestWithString(
					"https://api.fanclub.example/bvbfans/comment/create",
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								CommentResponse resp = JSON.parseObject(
										response.toString(),
										CommentResponse.class);
								if (resp.getState().equals("0")) {
									ToastMgr
											.showShort(
													PlayerInfoActivity.this,
													"评论成功");
									// Success restores plain-comment mode, clears the box, hides
									// the keyboard and reloads page 0 of whichever tab is active.
									reply_type = TypeComment; // 回复后恢复为评论
									CommentId = "";
									et_msg.setHint("少侠留步，请留下你的高见");
									et_msg.setText("");
									btn_send.setEnabled(false);
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm != null) {
										imm.hideSoftInputFromWindow(
												et_msg.getWindowToken(), 0);
									}
									loadData(0,
											mlv.getPageSize(), 0);
								} else if (resp.getState().equals("2")) {
									// State "2" hands off to GetToken.go and re-enables send so
									// the post can be retried.
									GetToken.go(PlayerInfoActivity.this);
									btn_send.setEnabled(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastMgr.showShort(PlayerInfoActivity.this,
										"评论失败");
								btn_send.setEnabled(true);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastMgr.showShort(PlayerInfoActivity.this,
									"评论失败");
							btn_send.setEnabled(true);
						}
					}, map);
			MyApplication.instace().addToRequestQueue(request);
		}
	}

	/**
	 * Keeps send enabled only while the box holds text.
	 */
	class EditChangedListener implements TextWatcher {
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "输入after");
			String str = et_msg.getText().toString();
			if (TextUtils.isEmpty(str)) {
				btn_send.setEnabled(false);
			} else {
				btn_send.setEnabled(true);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d(TAG, "输入before" + s);
		}

		/**
		 * count is the number of characters just inserted, so a deletion disables send here;
		 * afterTextChanged then sets the final state from the whole text. E.g. deleting one
		 * character from "ab" disables here, then afterTextChanged sees "a" and enables again.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(TAG, "输入on" + s);
			if (count != 0) {
				btn_send.setEnabled(true);
			} else {
				btn_send.setEnabled(false);
			}
		}
	}

	@Override
	public void onLoad() {
		// Next page index is the item count divided by page size: with 20 items and a page size of
		// 10 the request asks for page 2 and appends it.
		loadData(1, mlv.getPageSize(), mlv.getCurrentSize()
				/ mlv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mlv.getPageSize(), 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("球员详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("球员详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, a tap outside the focused text box drops reply mode and restores the
		// default hint; the event is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// 恢复默认提示
				et_msg.setHint("少侠留步，请留下你的高见");
				// 设置评论类型
				reply_type = TypeComment;
			}
			return super.dispatchTouchEvent(ev);
		}

		// Other actions take the default Activity path: the window gets the event first, then
		// onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch falls outside its
	 * window-relative box, whose top is moved down 10 px and whose right edge is widened by 400
	 * px. E.g. a box at (50, 1000) sized 300x80 keeps x in (50, 750) and y in (1010, 1090); a
	 * touch at y 900 returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1] + 10;
			int bottom = top + v.getHeight();
			int right = left + v.getWidth() + 400;
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// With no focused EditText, a touch never resets reply mode.
		return false;
	}
}
