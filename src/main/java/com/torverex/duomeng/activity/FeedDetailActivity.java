/*
 * Shows one feed post, fetched from the server by the id passed in the "feedId" extra, with a
 * three-tab area below it for comments, shares and likes. onCreate only wires the views and adds
 * the three tab fragments. Every onResume posts a detail request, and its success callback stores
 * the parsed reply in resp and calls fillContent, which fills the header, the counts and the
 * pictures. onShare, onBigPhoto and the like count shown after onZan all depend on what that
 * callback stored, so until the first successful load sharing does nothing.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.FeedGridAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.fragment.FeedDetailCommentFragment;
import com.torverex.duomeng.fragment.FeedDetailGoodFragment;
import com.torverex.duomeng.fragment.FeedDetailShareFragment;
import com.torverex.duomeng.model.FeedDetailResponse;
import com.torverex.duomeng.model.FeedImageItem;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.NoScrollGridView;
import com.torverex.duomeng.widget.RoundPhoto;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯详情
 */
public class FeedDetailActivity extends BaseActivity {

	private final String TAG = FeedDetailActivity.class.getSimpleName();
	private TextView txt_like, txt_comment, txt_share;

	// 头像
	private RoundPhoto feed_img_head;
	private TextView feed_txt_name, feed_txt_time, feed_txt_fromname, feed_txt_from;

	/**
	 * mBtns, fragments and views are parallel arrays indexed 0 comment, 1 share, 2 like, and
	 * onTabSelecte uses one index into all three.
	 */
	private Button[] mBtns;
	private Fragment[] fragments;
	private FeedDetailCommentFragment commentFragment;
	private FeedDetailShareFragment shareFragment;
	private FeedDetailGoodFragment goodFragment;
	private View[] views;
	/**
	 * currentIndex is the tab now shown and index is the tab just picked; both start at 0,
	 * matching the comment tab that initTab and initFragment show first.
	 */
	private int currentIndex;
	private int index;
	// TextView
	private TextView fee_txt_des;

	private ImageView feed_img_bg;
	private NoScrollGridView grid_two_content, grid_three_content;

	// 资讯ID
	public String id;
	FeedDetailResponse resp;

	/**
	 * option0 is used for the avatar and option1 for the single large picture.
	 */
	private DisplayImageOptions option0, option1;
	{
		option0 = ImageOptionsUtil.getOption(0);
		option1 = ImageOptionsUtil.getOption(100);
	}

	String picUrl;

	/**
	 * Counts parsed from the last loaded reply; onZan's success path shows like_count + 1 without
	 * changing the field, and the next load overwrites it.
	 */
	int comment_count;
	int like_count;
	int share_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_detail);

		// initIntent runs first so id is set before anything uses it, but no request is sent until
		// onResume.
		initIntent();
		initView();
		initTab();
		initFragment();
	}

	/** 初始化跳转数据 */
	private void initIntent() {
		// Without this extra id stays null and loadData sends nothing.
		if (getIntent().hasExtra("feedId")) {
			id = getIntent().getStringExtra("feedId");
		}
	}

	private void initView() {
		feed_img_head = (RoundPhoto) findViewById(R.id.feed_img_head);
		feed_txt_name = (TextView) findViewById(R.id.feed_txt_name);
		feed_txt_time = (TextView) findViewById(R.id.feed_txt_time);
		feed_txt_fromname = (TextView) findViewById(R.id.feed_txt_fromname);
		feed_txt_from = (TextView) findViewById(R.id.feed_txt_from);

		feed_img_bg = (ImageView) findViewById(R.id.feed_img_bg);
		fee_txt_des = (TextView) findViewById(R.id.fee_txt_des);

		txt_comment = (TextView) findViewById(R.id.txt_comment);
		txt_share = (TextView) findViewById(R.id.txt_share);
		txt_like = (TextView) findViewById(R.id.txt_like);

		grid_two_content = (NoScrollGridView) findViewById(R.id.grid_two_content);
		grid_three_content = (NoScrollGridView) findViewById(R.id.grid_three_content);
	}

	private void initTab() {
		mBtns = new Button[3];
		mBtns[0] = (Button) findViewById(R.id.feed_btn_comment);
		mBtns[1] = (Button) findViewById(R.id.btn_feed_share);
		mBtns[2] = (Button) findViewById(R.id.btn_feed_zan);

		mBtns[0].setSelected(true);

		views = new View[3];
		views[0] = findViewById(R.id.vv0);
		views[1] = findViewById(R.id.vv1);
		views[2] = findViewById(R.id.vv2);
		views[0].setVisibility(View.VISIBLE);
	}

	private void initFragment() {
		commentFragment = new FeedDetailCommentFragment();
		shareFragment = new FeedDetailShareFragment();
		goodFragment = new FeedDetailGoodFragment();
		fragments = new Fragment[] { commentFragment, shareFragment,
				goodFragment };

		// All three fragments are added at once and two are hidden, so switching tabs later only
		// toggles visibility and each fragment keeps its state.
		getSupportFragmentManager().beginTransaction()

		.add(R.id.feed_fl, commentFragment).add(R.id.feed_fl, shareFragment)
				.add(R.id.feed_fl, goodFragment).hide(goodFragment)
				.hide(shareFragment).show(commentFragment).commit();
	}

	/**
	 * Maps the tapped row to a tab index; e.g. with currentIndex 0, tapping rl_feed_zan sets index
	 * 2, hides the comment fragment, shows the like fragment and moves the selected button and
	 * underline from 0 to 2. Any other view id leaves index at its last value, so nothing changes.
	 */
	public void onTabSelecte(View v) {
		switch (v.getId()) {
		case R.id.rl_feed_pinglun:
			index = 0;
			break;
		case R.id.rl_feed_share:
			index = 1;
			break;
		case R.id.rl_feed_zan:
			index = 2;
			break;
		}
		if (currentIndex != index) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.hide(fragments[currentIndex]);
			// All three were added in initFragment, so this add only runs for a fragment that is
			// not yet in the manager.
			if (!fragments[index].isAdded()) {
				ft.add(R.id.feed_fl, fragments[index]);
			}
			ft.show(fragments[index]).commit();
		}
		// These updates run even when the same tab is tapped again, which just re-selects it.
		mBtns[currentIndex].setSelected(false);
		mBtns[index].setSelected(true);
		views[currentIndex].setVisibility(View.GONE);
		views[index].setVisibility(View.VISIBLE);
		currentIndex = index;
	}

	/** 赞资讯 */
	public void onZan(View v) {
		if (!MyApplication.isLogin()) {
			goLoginIntent();
			return;
		}
		// 请求
		String url = "https://api.service.example/bvbfans/like/create";

		// 参数
		HashMap<String, String> map = new HashMap<String, String>();
		// like_type "2" with like_object_id marks this feed as the liked object; onComment passes
		// the same "2" as comment_type.
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("like_type", "2");
		map.put("like_object_id", id);
		MyPostRequestWithString request = new MyPostRequestWithString(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							// response json

							Log.i(TAG, "赞feed " + response.toString());

							// State "0" means success, "2" hands off to GetToken.go, and anything
							// else shows a toast. On success the like view is disabled and
							// selected, the same look fillContent gives a feed already liked.
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							// 成功
							if (resp.getState().equals("0")) {
								mBtns[2].setText("赞 " + (like_count + 1));
								txt_like.setEnabled(false);
								txt_like.setSelected(true);

							} else if (resp.getState().equals("2")) {
								GetToken.go(FeedDetailActivity.this);
							} else {
								// 操作失败！
								ToastMgr.showShort(FeedDetailActivity.this, "网络异常");
							}

						} catch (Exception e) {
							// 操作错误!
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						try {
							ToastMgr.showShort(FeedDetailActivity.this, "网络异常");
							Log.d(TAG, "网络异常" + error.getMessage());
						} catch (Exception e) {
						}

					}
				}, map);

		MyApplication._instance.addToRequestQueue(request);
	}

	/** feed评论 */
	public void onComment(View v) {

		if (!MyApplication.isLogin()) {
			goLoginIntent();
			return;
		}
		// The type "2" and this feed's id travel in a Bundle under "comment"; since onResume
		// reloads, the counts here refresh when the user comes back.
		Intent commentIntent = new Intent(this, CommentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("comment_type", "2");
		bundle.putString("comment_object_id", id);

		commentIntent.putExtra("comment", bundle);
		startActivity(commentIntent);
	}

	/** 分享 */
	public void onShare(View v) {

		// Picture choice: the feed's own pic_url if non-empty, else the first entry of pics, else
		// an empty string.
		if (resp != null) {

			String picUrls = "";
			if (!TextUtils.isEmpty(resp.getFeed().getPic_url())) {
				picUrls = resp.getFeed().getPic_url();
			} else if (resp.getFeed().getPics().size() != 0) {
				picUrls = resp.getFeed().getPics().get(0).getPic_url();
			}
			CustomShareBoard shareBoard = new CustomShareBoard(this,
					picUrls,
					resp.getFeed().getTxt_content(), "多萌App-分享你的心情",
					resp.getFeed().getShare_url());
			shareBoard.showAtLocation(getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);

		}
	}

	/** 未登录,跳转到登录 */
	private void goLoginIntent() {
		Intent intent = new Intent(this, Login1Activity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新闻详情"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Reloading on each resume keeps counts and liked state in step with changes made on other
		// screens, e.g. after commenting.
		loadData();
	}

	private void fillContent() {

		if (resp != null) {

			// like
			boolean isLiked;
			// Only "1" counts as liked; any other value re-enables the like view, so a reload can
			// undo the state set by onZan.
			if (resp.getFeed().getIs_liked().equals("1")) {
				isLiked = true;
			} else {
				isLiked = false;
			}
			if (isLiked) {
				txt_like.setEnabled(false);
				txt_like.setSelected(true);
			} else {
				txt_like.setEnabled(true);
				txt_like.setSelected(false);
			}

			feed_txt_name.setText(resp.getFeed().getNick_name());

			// Type "2" shows "来自" plus the activity name; every other type hides both views.
			if (resp.getFeed().getType().equals("2")) {
				feed_txt_from.setVisibility(View.VISIBLE);
				feed_txt_fromname.setVisibility(View.VISIBLE);
				feed_txt_from.setText("来自");
				feed_txt_fromname.setText(resp.getFeed().getActivity_name());
			} else {
				feed_txt_from.setVisibility(View.GONE);
				feed_txt_fromname.setVisibility(View.GONE);
			}
			fee_txt_des.setText(resp.getFeed().getTxt_content());

			// create_time is read as seconds and multiplied by 1000 to get milliseconds, e.g.
			// "1500000000" becomes 1500000000000. A non-numeric value throws here, the loadData
			// callback catches it, and the fields after this point stay as they were.
			feed_txt_time.setText(TimeUtil.getReplayTime(Long.parseLong(resp
					.getFeed().getCreate_time()) * 1000));

			// The counts arrive as strings; a non-numeric one throws and is caught the same way.
			comment_count = Integer.valueOf(resp.getFeed().getFeed_comment_count());
			like_count = Integer.valueOf(resp.getFeed().getFeed_like_count());
			share_count =Integer.valueOf(resp.getFeed().getFeed_share_count());
			Log.d(TAG, "count "+comment_count+"-----"+like_count+"-----"+share_count);
			
			mBtns[0].setText("评论 " + comment_count);

			mBtns[1].setText("分享 " + share_count);

			mBtns[2].setText("赞 " + like_count);

			ImageLoader.getInstance().displayImage(resp.getFeed().getAvatar(),
					feed_img_head, option0);

			setPics();

		}

	}

	/**
	 * Picks a layout by picture count: 0 hides all three views, 1 shows the large image and keeps
	 * its URL for onBigPhoto, exactly 4 uses grid_two_content, and 2, 3 or 5 and more use
	 * grid_three_content. Both grids get an adapter over the same list.
	 */
	private void setPics() {
		List<FeedImageItem> list = resp.getFeed().getPics();
		FeedGridAdapter feedGridAdapter = new FeedGridAdapter(this, list);

		if (list.size() == 0) {
			feed_img_bg.setVisibility(View.GONE);
			grid_three_content.setVisibility(View.GONE);
			grid_two_content.setVisibility(View.GONE);

		} else if (list.size() == 1) {
			feed_img_bg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(list.get(0).getPic_url(),
					feed_img_bg, option1);
			picUrl = list.get(0).getPic_url();
		} else if (list.size() == 4) {
			grid_two_content.setVisibility(View.VISIBLE);
			grid_two_content.setAdapter(feedGridAdapter);
		} else {
			grid_three_content.setVisibility(View.VISIBLE);
			grid_three_content.setAdapter(feedGridAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * 加载资讯详情
	 */
	private void loadData() {

		// A null or empty id sends no request, so the page stays blank.
		if (!TextUtils.isEmpty(id)) {
			// 请求
			String url = "https://api.service.example/bvbfans/feed/detail";

			// 参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.appConfig.getUserId());
			map.put("token", MyApplication.instace().getToken());
			map.put("feed_id", id);
			MyPostRequestWithString request = new MyPostRequestWithString(url,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							try {
								// response json

								Log.d(TAG, "feed详情 " + response.toString());

								FeedDetailResponse r = JSON.parseObject(response.toString(),
										FeedDetailResponse.class);

								// Only a reply with state "0" replaces resp, so a failed reload
								// keeps the content already shown.
								if (r.getState().equals("0")) {
									resp = r;
									fillContent();
								} else {
									// 操作失败 ！
									ToastMgr.showShort(FeedDetailActivity.this,
											"加载异常");
								}
							} catch (Exception e) {
								// 数据加载错误!

								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						// Network errors are dropped here without a message, unlike in onZan.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, map);

			MyApplication.instace().addToRequestQueue(request);
		}
	}

	public void onBigPhoto(View v){
		// picUrl is only set when the feed has exactly one picture, so with none or several this
		// tap does nothing.
		if (!TextUtils.isEmpty(picUrl)) {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("picUrl", picUrl);
			startActivity(intent);
		}
		
	}

}
