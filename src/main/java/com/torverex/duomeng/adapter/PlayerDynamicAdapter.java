/*
 * Binds FeedEntity1 posts to rows of the item_feed_type2 layout and wires each row's taps: like,
 * comment, share, enlarged photo, author profile and post detail. getView reuses rows through a
 * Holder kept in the view tag and refills every field from the item. It also builds fresh click
 * listeners that capture the current item, so a recycled row acts on the post it now shows. A like
 * sends a request through the application's request queue, and its callbacks update the shared
 * FeedEntity1 object but touch the row only if it still shows that post. Likes, comments and
 * profile taps need a login; without one they open Login1Activity.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.InsDetailActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.activity.PlayerInfoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlayerDynamicAdapter extends BaseAdapter {

	private final String TAG = "TabInsAdapter";
	private Context context;
	private List<FeedEntity1> list;
	private DisplayImageOptions option0;
	private DisplayImageOptions option1;
	private LayoutInflater inflater;

	public PlayerDynamicAdapter(Context context, List<FeedEntity1> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		option0 = ImageOptionsUtil.getOption(0);
		// option0 is used for avatars and option1 for the post picture.
		option1 = ImageOptionsUtil.getOption(100);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_feed_type2, null);
			holder = new Holder();
			findView(holder, convertView);
			convertView.setTag(holder);
		}
		// A recycled row may still be disabled from an earlier like tap, so it is re-enabled
		// before the liked state below sets its final state. The divider is always shown in this
		// adapter.
		if (!holder.rl_zan.isEnabled()) {
			holder.rl_zan.setEnabled(true);
		}
		holder.rl_horizontal_divider.setVisibility(View.VISIBLE);
		FeedEntity1 item = list.get(position);

		holder.txt_nickname.setText(item.getNick_name());
		// create_time holds seconds as a decimal string, and multiplying by 1000 turns it into
		// milliseconds before formatting, so "1500000000" becomes 1500000000000. A non-numeric
		// value throws NumberFormatException.
		holder.txt_time.setText(TimeUtil.formatTimeString(Long.parseLong(item.getCreate_time()) * 1000));

		String translate = item.getTrans_txt();
		// An empty or null translation hides the view. The else branch must make it visible again,
		// because a recycled row may have hidden it.
		if (TextUtils.isEmpty(translate)) {
			holder.txt_translate.setVisibility(View.GONE);
		} else {
			holder.txt_translate.setVisibility(View.VISIBLE);
			holder.txt_translate.setText(translate);
		}

		holder.txt_zan.setText("赞 " + item.getFeed_like_count());
		holder.txt_pinglun.setText("评论 " + item.getFeed_comment_count());
		holder.txt_title.setText(item.getTrans_name());// 设置标题
		holder.txt_content.setText(item.getTxt_content());// 设置文本内容

		boolean isLike;
		// Only the string "1" counts as liked. A liked row shows the selected look and its like
		// area is disabled, so a like cannot be undone from here. getIs_liked must be non-null.
		if (item.getIs_liked().equals("1")) {
			isLike = true;
		} else {
			isLike = false;
		}
		if (isLike) {
			holder.txt_zan.setSelected(true);
			holder.rl_zan.setEnabled(false);
		} else {
			holder.txt_zan.setSelected(false);
			holder.rl_zan.setEnabled(true);
		}

		// This uses the same hide/show pairing as the translation, so a recycled row does not keep
		// the previous post's image visibility.
		if (TextUtils.isEmpty(item.getPic_url())) {
			holder.img_content.setVisibility(View.GONE);
		} else {
			holder.img_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getPic_url(), holder.img_content, option1);
		}
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.img_head, option0);

		// The feed id in the tag lets a late like response check whether this row still shows the
		// same post.
		holder.rl_zan.setTag(item.getFeed_id());
		holder.rl_zan.setOnClickListener(toZan(holder, item));
		holder.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));
		holder.rl_share.setOnClickListener(toShare(item));
		holder.img_content.setOnClickListener(toLookBigPhoto(item.getPic_url()));
		holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
		holder.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));
		return convertView;
	}

	private void findView(Holder holder, View v) {
		holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
		holder.txt_nickname = (TextView) v.findViewById(R.id.txt_nickname);
		holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
		holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
		holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
		holder.txt_translate = (TextView) v.findViewById(R.id.txt_translate);
		holder.img_content = (ImageView) v.findViewById(R.id.img_content);
		holder.rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);
		holder.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
		holder.rl_pl = (RelativeLayout) v.findViewById(R.id.rl_pl);
		holder.txt_pinglun = (TextView) v.findViewById(R.id.txt_pinglun);
		holder.rl_share = (RelativeLayout) v.findViewById(R.id.rl_share);
		holder.rl_godetail = (RelativeLayout) v.findViewById(R.id.rl_godetail);
		holder.rl_horizontal_divider = (RelativeLayout) v.findViewById(R.id.rl_horizontal_divider);

	}

	/**
	 * Disables the like area at once so repeated taps send no second request, and every path that
	 * does not end in a successful like turns it back on. Without a login it opens the login
	 * screen and sends nothing.
	 */
	public View.OnClickListener toZan(final Holder holder, final FeedEntity1 item) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.rl_zan.setEnabled(false);
				Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
				Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());
				if (MyApplication.isLogin()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", MyApplication.appConfig.getUserId());
					map.put("token", MyApplication._instance.getToken());
					map.put("like_type", "2");// 2表示动态
					// like_type 2 marks the target as a feed post, and like_object_id names it.
					map.put("like_object_id", item.getFeed_id());
					MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/like/create", new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.i(TAG, "赞feed " + response.toString());
								StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
								// State "0" is success: the count string is parsed and incremented
								// on the item itself, so "12" becomes "13" and the next bind shows
								// it even if this row was recycled. State "2" hands off to
								// GetToken, and any other state shows a toast.
								if (resp.getState().equals("0")) {
									int count = Integer.valueOf(item.getFeed_like_count()) + 1;
									item.setIs_liked("1");
									item.setFeed_like_count(count + "");
									// Views are updated only if the row still shows this feed,
									// checked against the tag set in getView.
									if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
										holder.txt_zan.setText("赞 " + " " + count);
										holder.rl_zan.setEnabled(false);
										holder.txt_zan.setSelected(true);
									}
								} else if (resp.getState().equals("2")) {
									GetToken.go(context);
									holder.rl_zan.setEnabled(true);
								} else {
									ToastMgr.showShort(context, "赞异常");
									holder.rl_zan.setEnabled(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								holder.rl_zan.setEnabled(true);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								ToastMgr.showShort(context, "网络异常");
								holder.rl_zan.setEnabled(true);
								Log.d(TAG, "网络异常" + error.getMessage());

							} catch (Exception e) {
							}
						}
					}, map);
					MyApplication._instance.addToRequestQueue(request);
				} else {
					goLoginIntent();
					holder.rl_zan.setEnabled(true);
				}
			}
		};
	}

	/**
	 * Takes the share picture from pic_url, else the first entry of pics, else an empty string;
	 * getPics must be non-null when pic_url is empty. The context is cast to PlayerInfoActivity,
	 * so sharing needs the adapter to be created with that activity, and the board is shown at the
	 * bottom of its decor view.
	 */
	private View.OnClickListener toShare(final FeedEntity1 item) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sharePic = "";
				if (!TextUtils.isEmpty(item.getPic_url())) {
					sharePic = item.getPic_url();
				} else if (item.getPics().size() != 0) {
					sharePic = item.getPics().get(0).getPic_url();
				}
				CustomShareBoard shareBoard = new CustomShareBoard((PlayerInfoActivity) context, sharePic, item.getTxt_content(), "分享" + item.getNick_name() + "的主页", item.getShare_url());
				shareBoard.showAtLocation(((PlayerInfoActivity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		};
	}

	/**
	 * Opens CommentListActivity with a bundle under the "comment" extra, where comment_type 2
	 * marks a feed post's comments.
	 */
	private View.OnClickListener toPinlun(final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent commentIntent = new Intent(context, CommentListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("comment_type", "2");// 2表示动态评论
					bundle.putString("comment_object_id", id);
					commentIntent.putExtra("comment", bundle);
					context.startActivity(commentIntent);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	/**
	 * Opens PhotoActivity on a one-item list holding this post's picture, starting at index 0.
	 */
	private View.OnClickListener toLookBigPhoto(final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> picUrls = new ArrayList<String>();
				picUrls.add(url);
				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("pics", picUrls);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Opens the author's profile in OtherFansActivity, keyed by creater_id.
	 */
	private View.OnClickListener goUserInfo(final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(context, OtherFansActivity.class);
					intent.putExtra("userId", id);
					context.startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	/**
	 * Opens ActivityDetail with the given id under the activityId extra.
	 */
	private View.OnClickListener toActivityDetail(final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityDetail.class);
				intent.putExtra("activityId", id);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Opens InsDetailActivity for the post and is bound to rl_godetail in getView.
	 */
	private View.OnClickListener tofeedDetail(final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InsDetailActivity.class);
				intent.putExtra("feedId", id);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Shared fallback for every tap that needs a logged-in user.
	 */
	private void goLoginIntent() {
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}

	/**
	 * Caches each row's child views, and rl_zan's tag also holds the feed id of the bound post.
	 */
	class Holder {
		RoundPhoto img_head;// 头像
		TextView txt_nickname;// 昵称
		TextView txt_time;// 时间
		TextView txt_title;// 标题
		TextView txt_content;// 内容
		TextView txt_translate;// 翻译文本
		ImageView img_content;// 图片
		RelativeLayout rl_zan;// 赞
		TextView txt_zan;// 赞多少
		RelativeLayout rl_pl;// 评论
		TextView txt_pinglun;// 评论多少
		RelativeLayout rl_share;// 分享
		RelativeLayout rl_godetail;
		RelativeLayout rl_horizontal_divider;
	}
}
