/*
 * Renders an organization's feed posts. Each row shows avatar, name and time, identity badges,
 * text, and one picture or a grid. It also shows like and comment counts and, for activity posts,
 * a link to the activity. Every bind builds fresh listeners from the current item. Liking posts a
 * request, then updates the item and, only if the row still shows that feed, its views. Comments,
 * user pages and likes need a login and otherwise open Login1Activity. Sharing opens
 * CustomShareBoard anchored at rootView.
 */
package com.torverex.duomeng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity1;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 组织详情“动态”页的Feed列表 Adapter
 */
public class OrgDynamicAdapter2 extends BaseAdapter {
	private final static String TAG = "OrgDynamicAdapter2";
	// 身份标签 1-主席 2-教练组 3-队长 4-拉拉队 5-理事会 6-董事会 7-队员
	private static final int[] TAGS = { R.drawable.icon_chairman, R.drawable.icon_eam_coaching_staff,
			R.drawable.icon_the_captain, R.drawable.icon_cheerleader, R.drawable.icon_management_council,
			R.drawable.icon_the_board, R.drawable.icon_team_members };

	/**
	 * Also passed into the like callback, which updates these views after the reply.
	 */
	class Holder {
		RoundPhoto img_head;
		TextView tv_nickName, tv_time, tv_title, txt_zan, txt_pinglun, feed_txt_from, feed_txt_fromname;
		ImageView img_content;
		RelativeLayout rl_zan, rl_pl, rl_share, rl_godetail;
		NoScrollGridView grid_three_content, grid_two_content;
		LinearLayout imgParent;
	}

	private Context context;
	private List<FeedEntity1> list;
	private LayoutInflater inflater;
	private DisplayImageOptions option0 = ImageOptionsUtil.getOption(0);
	private DisplayImageOptions option1 = ImageOptionsUtil.getOption(100);
	/**
	 * Anchor for the share popup shown at the bottom; it must be attached to a window when share
	 * is tapped.
	 */
	private View rootView;

	public OrgDynamicAdapter2(Context context, List<FeedEntity1> list, View rootView) {
		this.context = context;
		this.list = list;
		this.rootView = rootView;
		inflater = LayoutInflater.from(context);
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
		Holder h;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_feed_type1, parent, false);
			h = new Holder();
			h.img_head = (RoundPhoto) convertView.findViewById(R.id.img_head);
			h.tv_nickName = (TextView) convertView.findViewById(R.id.txt_nickname);
			h.tv_time = (TextView) convertView.findViewById(R.id.txt_time);
			h.img_content = (ImageView) convertView.findViewById(R.id.img_content);
			h.tv_title = (TextView) convertView.findViewById(R.id.txt_title);
			h.rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
			h.rl_pl = (RelativeLayout) convertView.findViewById(R.id.rl_pl);
			h.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			h.rl_godetail = (RelativeLayout) convertView.findViewById(R.id.rl_godetail);
			h.txt_zan = (TextView) convertView.findViewById(R.id.txt_zan);
			h.txt_pinglun = (TextView) convertView.findViewById(R.id.txt_pinglun);
			h.grid_three_content = (NoScrollGridView) convertView.findViewById(R.id.grid_three_content);
			h.grid_two_content = (NoScrollGridView) convertView.findViewById(R.id.grid_two_content);
			h.feed_txt_from = (TextView) convertView.findViewById(R.id.feed_txt_from);
			h.feed_txt_fromname = (TextView) convertView.findViewById(R.id.feed_txt_fromname);
			h.imgParent = (LinearLayout) convertView.findViewById(R.id.img_parent);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		FeedEntity1 item = list.get(position);
		List<FeedImageItem> pics = item.getPics();
		h.tv_nickName.setText(item.getNick_name());
		// create_time is in seconds; non-numeric text throws NumberFormatException during the
		// bind.
		h.tv_time.setText(TimeUtil.formatTimeString(Long.parseLong(item.getCreate_time()) * 1000));
		setTags(h.imgParent, item.getIdentity(), item.getGender());
		h.txt_zan.setText("赞 " + item.getFeed_like_count());
		h.txt_pinglun.setText("评论 " + item.getFeed_comment_count());
		// Type "2" shows the "from" label and a link that opens the activity by id.
		if ("2".equals(item.getType())) {// 来自活动
			h.feed_txt_from.setVisibility(View.VISIBLE);
			h.feed_txt_fromname.setVisibility(View.VISIBLE);
			h.feed_txt_fromname.setText(item.getActivity_name());
			h.feed_txt_fromname.setOnClickListener(toActivityDetail(item.getActivity_id()));
		} else {
			h.feed_txt_from.setVisibility(View.GONE);
			h.feed_txt_fromname.setVisibility(View.GONE);
		}
		// All picture views are hidden first, because a recycled row may still show the previous
		// post's pictures.
		h.img_content.setVisibility(View.GONE);
		h.grid_three_content.setVisibility(View.GONE);
		h.grid_two_content.setVisibility(View.GONE);
		// A single picture is shown full width and opens the enlarged view when tapped.
		if (pics != null && pics.size() == 1) {
			h.img_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pics.get(0).getPic_url(), h.img_content, option1);
			h.img_content.setOnClickListener(toLookBigPhoto(pics.get(0).getPic_url()));
		} else if (pics != null && pics.size() > 1) {
			// Exactly four pictures use grid_two_content, and any other count above one uses
			// grid_three_content; for example, 5 pictures go to the three-column grid. Each bind
			// builds a new FeedGridAdapter.
			NoScrollGridView grid = pics.size() == 4 ? h.grid_two_content : h.grid_three_content;
			grid.setVisibility(View.VISIBLE);
			grid.setAdapter(new FeedGridAdapter(context, pics));
		}
		if (TextUtils.isEmpty(item.getTxt_content())) {
			h.tv_title.setVisibility(View.GONE);
		} else {
			h.tv_title.setVisibility(View.VISIBLE);
			h.tv_title.setText(item.getTxt_content());
		}
		// A liked post is drawn selected and its like button disabled, so it can't be liked twice.
		boolean isLike = "1".equals(item.getIs_liked());
		h.txt_zan.setSelected(isLike);
		h.rl_zan.setEnabled(!isLike);
		ImageLoader.getInstance().displayImage(item.getAvatar(), h.img_head, option0);
		// Tagging the button with the feed id lets the async reply check that the row still shows
		// this feed.
		h.rl_zan.setTag(item.getFeed_id());
		h.rl_zan.setOnClickListener(toZan(h, item));
		h.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));
		h.rl_share.setOnClickListener(toShare(item));
		h.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
		h.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));
		return convertView;
	}

	private OnClickListener tofeedDetail(final String id) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DynamicActivity.class);
				intent.putExtra("feedId", id);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * The button is disabled during the request. On success it stays disabled, and the item's flag
	 * and count are updated so later binds show them. Any other outcome enables it again.
	 */
	private OnClickListener toZan(final Holder holder, final FeedEntity1 item) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MyApplication.isLogin()) {
					goLoginIntent();
					return;
				}
				holder.rl_zan.setEnabled(false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", MyApplication.appConfig.getUserId());
				map.put("token", MyApplication._instance.getToken());
				map.put("like_type", "2");
				map.put("like_object_id", item.getFeed_id());
				MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/like/create", new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "赞feed " + response.toString());
							StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
							if (resp.getState().equals("0")) {
								// Example: a count of "12" becomes 13. A non-numeric count throws,
								// is caught, and the button is enabled again.
								int count = Integer.valueOf(item.getFeed_like_count()) + 1;
								item.setIs_liked("1");
								item.setFeed_like_count(count + "");
								// If the row was recycled for another feed, only the item changes
								// and the views are left alone.
								if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
									holder.txt_zan.setText("赞 " + count);
									holder.txt_zan.setSelected(true);
								}
								// Returning here skips the re-enable below, so the button stays
								// disabled after a successful like.
								return;
							} else if (resp.getState().equals("2")) {
								// State "2" is handed to GetToken.go.
								GetToken.go(context);
							} else {
								ToastMgr.showShort(context, "点赞异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after a non-success state or an exception, so the user can try
						// again.
						holder.rl_zan.setEnabled(true);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastMgr.showShort(context, "网络异常");
						holder.rl_zan.setEnabled(true);
					}
				}, map);
				MyApplication._instance.addToRequestQueue(request);
			}
		};
	}

	private OnClickListener toShare(final FeedEntity1 item) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share picture is pic_url first, then the first of pics, otherwise an empty
				// string.
				String sharePic = "";
				if (!TextUtils.isEmpty(item.getPic_url())) {
					sharePic = item.getPic_url();
				} else if (item.getPics() != null && item.getPics().size() != 0) {
					sharePic = item.getPics().get(0).getPic_url();
				}
				// The cast requires this adapter to be built with an Activity context.
				CustomShareBoard shareBoard = new CustomShareBoard((Activity) context, sharePic, item.getTxt_content(), "多萌App-分享你的心情", item.getShare_url());
				shareBoard.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
		};
	}

	private OnClickListener toPinlun(final String feedId) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(context, CommentListActivity.class);
					Bundle bundle = new Bundle();
					// The comment screen reads these keys from the bundle stored under "comment".
					bundle.putString("comment_type", "2");
					bundle.putString("comment_object_id", feedId);
					intent.putExtra("comment", bundle);
					context.startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	private OnClickListener toLookBigPhoto(final String url) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enlarged view gets a one-item list starting at position 0.
				ArrayList<String> picUrls = new ArrayList<String>();
				picUrls.add(url);
				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("pics", picUrls);
				context.startActivity(intent);
			}
		};
	}

	private OnClickListener goUserInfo(final String id) {
		return new OnClickListener() {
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

	private OnClickListener toActivityDetail(final String id) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityDetail.class);
				intent.putExtra("activityId", id);
				context.startActivity(intent);
			}
		};
	}

	private void goLoginIntent() {
		context.startActivity(new Intent(context, Login1Activity.class));
	}

	/**
	 * 身份标签：逗号分隔，8 为按性别（1-男 2-女）的默认标签
	 */
	private void setTags(LinearLayout group, String identity, String gender) {
		// Clears the badges from a recycled row before adding this post's badges.
		group.removeAllViews();
		if (!TextUtils.isEmpty(identity)) {
			// Example: "1,8" with gender "2" shows the chairman badge, then the female members
			// badge. Codes outside 1 to 8, or 8 without gender "1" or "2", are skipped. A
			// non-numeric entry throws NumberFormatException.
			for (String tag : identity.split(",")) {
				int t = Integer.valueOf(tag.trim());
				int res = 0;
				if (t >= 1 && t <= 7) {
					res = TAGS[t - 1];
				} else if (t == 8 && "1".equals(gender)) {
					res = R.drawable.icon_male_members;
				} else if (t == 8 && "2".equals(gender)) {
					res = R.drawable.icon_female_members;
				}
				if (res != 0) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The margin is in raw pixels, since LayoutParams take pixels.
					lp.rightMargin = 10;
					img.setLayoutParams(lp);
					img.setBackgroundResource(res);
					group.addView(img);
				}
			}
		}
		// The badge row is hidden when no badge was added, so it takes no space.
		group.setVisibility(group.getChildCount() == 0 ? View.GONE : View.VISIBLE);
	}
}
