/*
 * Fills a list of comment rows from CommentEntity objects, reusing row views through a Holder kept
 * in each view's tag. getView sets up each row: the like counter's selected and enabled state,
 * identity badge icons, relative time, avatar, and content, with replies getting a colored name
 * prefix. Tapping the counter posts a like through the application's request queue. On success it
 * updates the entity, and also the view if the row still shows that comment. Tapping the avatar
 * opens the author's profile, and either tap opens the login screen when no user is logged in.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CommentAdapter1 extends BaseAdapter
{

	/**
	 * Log tag for the debug output in getView and setTagOnView.
	 */
	private final String TAG = "CommentAdapter1";
	Context context;
	/**
	 * Entries are changed in place by the like callback, so the caller's list sees the new liked
	 * state and count.
	 */
	List<CommentEntity> list;
	private LayoutInflater inflater;
	private DisplayImageOptions option;

	public CommentAdapter1(Context context, List<CommentEntity> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		option = ImageOptionsUtil.getOption(0);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the row position, not the comment id, so ids follow position if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;

		// A view without a Holder tag is inflated fresh and its children looked up once; tagged
		// views skip the findViewById calls.
		if (convertView == null || convertView.getTag() == null)
		{
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new Holder();
			findView(holder, convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		// data ,init select
		if (!holder.txt_good_num.isEnabled())
		{
			holder.txt_good_num.setEnabled(true);
		}

		CommentEntity item = list.get(position);
		Log.d(TAG, "list====" + list.toString());

		final boolean liked;
		// Only the exact string "1" counts as liked; any other value leaves the counter clickable.
		if (item.getIs_liked().equals("1"))
		{
			liked = true;
		} else
		{
			liked = false;
		}

		// Liked rows are both selected and disabled, so the counter cannot send a second like for
		// the same comment.
		if (liked)
		{
			holder.txt_good_num.setSelected(true);
			holder.txt_good_num.setEnabled(false);
		} else
		{
			holder.txt_good_num.setEnabled(true);
			holder.txt_good_num.setSelected(false);
		}

		String userTag = item.getIdentity();
		// The identity field is a comma-separated list of codes turned into badge drawables; a
		// null or empty result hides the badge container.
		List<Drawable> drawables = initUserTag(userTag, item.getGender());
		if ((drawables != null) && (drawables.size() != 0))
		{
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(drawables, holder.imgParent);
		} else
		{
			holder.imgParent.setVisibility(View.GONE);
		}

		// comment_time holds seconds and is multiplied by 1000 for milliseconds, e.g. "1500000000"
		// becomes 1500000000000.
		holder.txt_time.setText(TimeUtil.formatTimeString(Long.parseLong(item.getComment_time()) * 1000));
		holder.txt_good_num.setText(item.getComment_like_count());
		// The tag records which comment this counter currently shows; the like response compares
		// it with its own comment id.
		holder.txt_good_num.setTag(item.getComment_id());
		// A new listener is built on every bind so it holds this row's entity and counter.
		holder.txt_good_num.setOnClickListener(toZan(holder.txt_good_num, item));
		holder.txt_name.setText(item.getComment_subject_name());
		ImageLoader.getInstance().displayImage(item.getComment_subject_avatar(), holder.img_head, option);
		holder.img_head.setOnClickListener(goUserInfo(item.getComment_subject_id()));
		// get content

		if (item.getReply_type().equals("1"))
		{
			String replyToName = item.getReply_user().getNick_name();
			// With replyToName "Ann" the text is the two-character prefix, then "Ann :" and the
			// comment, so span 2 to 5 colors exactly "Ann".
			String content = "回复" + replyToName + " :" + item.getComment_content();
			SpannableString ss = new SpannableString(content);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_title)), 2, replyToName.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txt_content.setText(ss);
		} else
		{
			holder.txt_content.setText(item.getComment_content());
		}

		return convertView;
	}

	/**
	 * Child views are looked up from the item_comment layout once per inflated row.
	 */
	private void findView(Holder holder, View v)
	{
		holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
		holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
		holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
		holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
		holder.txt_good_num = (TextView) v.findViewById(R.id.txt_good_num);
		holder.imgParent = (LinearLayout) v.findViewById(R.id.img_parent);
	}

	class Holder
	{
		RoundPhoto img_head;
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		TextView txt_good_num;
		LinearLayout imgParent;
	}

	/**
	 * Builds the counter's click listener; the request's listeners close over the same counter and
	 * entity, so the response updates what was tapped.
	 */
	private View.OnClickListener toZan(final TextView tv, final CommentEntity item)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (MyApplication.isLogin())
				{
					// Disabled before sending so repeated taps cannot queue duplicate likes; every
					// failure path below enables it again.
					tv.setEnabled(false);
					// The count is read back from the text getView set, e.g. "7" becomes 8 on
					// success.
					final int likeCount = Integer.valueOf(tv.getText().toString());
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", MyApplication.appConfig.getUserId());
					map.put("token", MyApplication._instance.getToken());
					map.put("like_type", "3");
					map.put("like_object_id", item.getComment_id());
					MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/like/create",
							new Response.Listener<JSONObject>()
							{

								@Override
								public void onResponse(JSONObject response)
								{
									try
									{
										StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
										// State "0" is success: the entity is updated even if the
										// row was recycled, so the next getView shows the new
										// count and liked state.
										if (resp.getState().equals("0"))
										{
											item.setIs_liked("1");
											item.setComment_like_count(likeCount + 1 + "");
											// The row may now show another comment, so the view is
											// only touched when its tag still holds this comment
											// id.
											if (item.getComment_id().equals(tv.getTag()))
											{
												tv.setText(likeCount + 1 + "");
												tv.setSelected(true);
												tv.setEnabled(false);
											}
										} else if (resp.getState().equals("2"))
										{
											GetToken.go(context);
											tv.setEnabled(true);
										} else
										{
											tv.setEnabled(true);
											ToastMgr.showShort(context, "数据异常");
										}
									} catch (Exception e)
									{
										e.printStackTrace();
										tv.setEnabled(true);
									}
								}
							}, new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									// Network errors enable the counter again and show a short
									// toast.
									try
									{
										tv.setEnabled(true);
										ToastMgr.showShort(context, "网络异常");
									} catch (Exception e)
									{

									}
								}
							}, map);
					MyApplication._instance.addToRequestQueue(request);
				} else
				{
					goLoginIntent();
				}

			}
		};
	}

	/**
	 * Builds an avatar listener that opens OtherFansActivity with the author id as "userId", or
	 * the login screen when logged out.
	 */
	private View.OnClickListener goUserInfo(final String id)
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (MyApplication.isLogin())
				{
					Intent intent = new Intent(context, OtherFansActivity.class);
					intent.putExtra("userId", id);
					context.startActivity(intent);
				} else
				{
					goLoginIntent();
				}
			}
		};
	}

	private void goLoginIntent()
	{
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}

	/**
	 * Splits the codes and keeps only those getTag maps to a drawable, e.g. "1,8" with gender "2"
	 * gives the chairman icon then the female member icon; an empty string gives null.
	 */
	private List<Drawable> initUserTag(String userTag, String gender)
	{
		List<Drawable> drawables = null;
		if (TextUtils.isEmpty(userTag))
		{
			drawables = null;
		} else
		{
			drawables = new ArrayList<Drawable>();
			String[] tags = userTag.split(",");
			for (int i = 0; i < tags.length; i++)
			{
				Drawable drwable = getTag(tags[i], gender);
				if (drwable != null)
				{
					drawables.add(drwable);
				}
			}
		}
		return drawables;
	}

	/**
	 * Codes 1 to 7 map to fixed icons and 8 depends on gender; any other number returns null,
	 * which the caller drops.
	 */
	private Drawable getTag(String tag, String gender)
	{
		Drawable drawable = null;

		switch (Integer.valueOf(tag))
		{
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.icon_chairman);
				break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.icon_eam_coaching_staff);
				break;
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.icon_the_captain);
				break;
			case 4:
				drawable = context.getResources().getDrawable(R.drawable.icon_cheerleader);
				break;
			case 5:
				drawable = context.getResources().getDrawable(R.drawable.icon_management_council);
				break;
			case 6:
				drawable = context.getResources().getDrawable(R.drawable.icon_the_board);
				break;
			case 7:
				drawable = context.getResources().getDrawable(R.drawable.icon_team_members);
				break;
			case 8:
				drawable = getDefaultTag(tag, gender);
				break;
		}
		return drawable;
	}

	/**
	 * Gender "1" and "2" pick the male and female member icons; any other value gives no badge.
	 */
	private Drawable getDefaultTag(String tag, String gender)
	{
		Drawable drwable = null;
		if (gender.equals("1"))
		{
			drwable = context.getResources().getDrawable(R.drawable.icon_male_members);
		} else if (gender.equals("2"))
		{
			drwable = context.getResources().getDrawable(R.drawable.icon_female_members);
		} else
		{
			drwable = null;
		}
		return drwable;
	}

	/**
	 * The container is cleared first because a recycled row may still hold the previous row's
	 * badges; each badge is an ImageView with a 10 pixel right margin and the drawable as
	 * background.
	 */
	private void setTagOnView(List<Drawable> drawables, LinearLayout group)
	{
		group.removeAllViews();

		for (int i = 0; i < drawables.size(); i++)
		{
			Log.d(TAG, "for循环" + i);
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			img.setLayoutParams(lp);
			img.setBackgroundDrawable(drawables.get(i));
			group.addView(img);
		}
	}
}
