/*
 * Shows comments on a news item in item_comment rows with avatar, name, time, like count, identity
 * badges and a reply prefix, and lets a logged-in user like a comment. Each bind derives badge
 * drawables from the comma-separated identity string and gender, and sets the like view's selected
 * and enabled state from is_liked. Tapping the like count posts a like request through the
 * application's request queue; on success the row changes only if it still shows the same comment,
 * while the entity is always updated so later binds agree. Tapping the avatar opens
 * OtherFansActivity for the commenter, or the login screen when logged out.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailAdapter extends BaseAdapter {
	private final static String TAG = "CommentAdapter";

	private Context context;
	private List<CommentEntity> list;
	private LayoutInflater inflater;

	private DisplayImageOptions option;

	public NewsDetailAdapter(Context context, List<CommentEntity> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		option = ImageOptionsUtil.getOption(0);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new Holder();
			findView(holder, convertView);
			convertView.setTag(holder);
		}
		// The like view is re-enabled before binding; the is_liked check below then sets its final
		// enabled and selected state.
		if (!holder.txt_good_num.isEnabled()) {
			holder.txt_good_num.setEnabled(true);
		}
		CommentEntity item = list.get(position);
		holder.txt_content.setText(item.getComment_content());
		holder.txt_time.setText(TimeUtil.formatTimeString(Long.parseLong(item
				.getComment_time()) * 1000));
		holder.txt_good_num.setText(item.getComment_like_count());
		holder.txt_name.setText(item.getComment_subject_name());
		String userTag = item.getIdentity();
		// initUserTag returns null for an empty identity string and may return an empty list when
		// no piece maps to an icon; both hide the badge strip.
		List<Drawable> drawables = initUserTag(userTag, item.getGender());
		if (drawables == null || drawables.size() == 0) {
			holder.imgParent.setVisibility(View.GONE);
		} else {
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(drawables, holder.imgParent);
		}

		boolean isLike;
		// Only the exact string "1" counts as liked; a liked comment's view is selected and
		// disabled so it cannot be tapped again.
		if (item.getIs_liked().equals("1")) {
			isLike = true;
		} else {
			isLike = false;
		}

		if (isLike) {
			holder.txt_good_num.setSelected(true);
			holder.txt_good_num.setEnabled(false);
		} else {
			holder.txt_good_num.setSelected(false);
			holder.txt_good_num.setEnabled(true);
		}

		ImageLoader.getInstance().displayImage(item.getComment_subject_avatar(),
				holder.img_head, option);
		holder.img_head.setOnClickListener(toUserInfo(item.getComment_subject_id()));
		// The comment id stored as the view's tag lets the like response check that this recycled
		// view still shows the same comment.
		holder.txt_good_num.setTag(item.getComment_id());
		holder.txt_good_num.setOnClickListener(toZan(holder.txt_good_num, item));
		// A reply_type of "1" replaces the plain content set above with a prefixed string whose
		// reply-to name is coloured; the span starts at 2 to skip the two-character prefix, so for
		// a name "Tom" it covers characters 2 to 5.
		if (item.getReply_type().equals("1")) {
			String replyToName = item.getReply_user().getNick_name();
			SpannableString ss = new SpannableString("回复" + replyToName + " :"
					+ item.getComment_content());
			ss.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.bg_title)), 2, replyToName.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.txt_content.setText(ss);
		} else {
			holder.txt_content.setText(item.getComment_content());
		}
		return convertView;
	}

	class Holder {
		RoundPhoto img_head;
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		TextView txt_good_num;

		LinearLayout imgParent;
	}

	private void findView(Holder holder, View v) {
		holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
		holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
		holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
		holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
		holder.txt_good_num = (TextView) v.findViewById(R.id.txt_good_num);
		holder.imgParent = (LinearLayout) v.findViewById(R.id.img_parent);

	}

	private OnClickListener toUserInfo(final String id) {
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

	private void goLoginIntent() {
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}

	/**
	 * Builds the like handler for one row and comment: it posts uid, token, like_type "3" and the
	 * comment id, then acts on the state field of the parsed StateResponse.
	 */
	private OnClickListener toZan(final TextView tv, final CommentEntity item) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Disabling the view at once blocks repeat taps while the request is pending; each
				// non-success path below re-enables it.
				tv.setEnabled(false);
				// The count is read from the displayed text, which must be a plain integer. On
				// success the view shows likeCount + 1, e.g. "7" becomes "8".
				final int likeCount = Integer.valueOf(tv.getText().toString());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", MyApplication.appConfig.getUserId());
				map.put("token", MyApplication._instance.getToken());
				map.put("like_type", "3");
				map.put("like_object_id", item.getComment_id());
				MyPostRequestWithString request = new MyPostRequestWithString(
						"https://api.fanclub.example/bvbfans/like/create",
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// 点赞
								try {
									Log.d(TAG, "赞评论响应 " + response.toString());
									StateResponse resp = JSON.parseObject(
											response.toString(), StateResponse.class);
									if (resp.getState().equals("0")) {
										// Only a row still bound to this comment shows the like.
										if (item.getComment_id().equals(tv.getTag())) {
											tv.setText((likeCount + 1) + "");
											tv.setEnabled(false);
											tv.setSelected(true);
										}
										// Marking the entity as liked with its new count makes
										// later binds show it selected, disabled and counted.
										item.setIs_liked("1");
										item.setComment_like_count((likeCount + 1) + "");
									} else if (resp.getState().equals("2")) {
										// State "2" hands control to GetToken.go and re-enables
										// the view so the user can try again; any other non-zero
										// state shows a toast.
										GetToken.go(context);
										tv.setEnabled(true);
									} else {
										tv.setEnabled(true);
										ToastMgr.showShort(context, "数据异常");
									}
								} catch (Exception e) {
									// Any exception while parsing or handling the response
									// re-enables the view without a message.
									e.printStackTrace();
									tv.setEnabled(true);
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors re-enable the view and show a toast; exceptions
								// here are ignored.
								try {
									tv.setEnabled(true);
									ToastMgr.showShort(context, "网络异常");
									Log.d(TAG, "网络异常" + error.getMessage());
								} catch (Exception e) {
								}
							}
						}, map);
				MyApplication._instance.addToRequestQueue(request);
			}
		};

	}

	/**
	 * Splits the identity string on commas and keeps one drawable per piece that getTag
	 * recognises, e.g. "3,8" with gender "1" yields the icon_the_captain and icon_male_members
	 * drawables.
	 */
	private List<Drawable> initUserTag(String tag, String gender) {
		List<Drawable> list = null;
		if (TextUtils.isEmpty(tag)) {
		} else {

			list = new ArrayList<Drawable>();
			String args[] = tag.split(",");
			for (int i = 0, t = args.length; i < t; i++) {
				Drawable drwable = getTag(args[i], gender);
				if (drwable != null) {
					list.add(drwable);
				}
			}
		}
		return list;
	}

	private Drawable getTag(String tag, String gender) {
		Drawable drawable = null;
		// Each piece must parse as an integer or Integer.valueOf throws; values outside 1 to 8
		// leave the drawable null so initUserTag skips them, and 8 defers to the gender-based
		// icon.
		switch (Integer.valueOf(tag)) {
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.icon_chairman);
			break;
		case 2:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_eam_coaching_staff);
			break;
		case 3:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_the_captain);
			break;
		case 4:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_cheerleader);
			break;
		case 5:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_management_council);
			break;
		case 6:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_the_board);
			break;
		case 7:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_team_members);
			break;
		case 8:
			drawable = getDefaultTag(tag, gender);
			break;
		}
		return drawable;
	}

	private Drawable getDefaultTag(String tag, String gender) {
		Drawable drwable = null;
		// Gender "1" and "2" select the two member icons; any other value gives no icon, so an 8
		// tag then adds nothing.
		if (gender.equals("1")) {
			drwable = context.getResources().getDrawable(
					R.drawable.icon_male_members);
		} else if (gender.equals("2")) {
			drwable = context.getResources().getDrawable(
					R.drawable.icon_female_members);
		}
		return drwable;
	}

	private void setTagOnView(List<Drawable> list, LinearLayout group) {
		// Recycled rows keep the previous comment's badges, so the strip is cleared before one
		// ImageView per drawable is added with a 10-pixel right margin.
		group.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, "for循环" + i);
			ImageView img = new ImageView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			img.setLayoutParams(lp);
			img.setBackgroundDrawable(list.get(i));
			group.addView(img);
		}
	}
}
