/*
 * Fills a message list with comment notifications from MsgEntity objects, reusing rows through a
 * Holder kept in the view tag. Each row shows the sender's name with one identity badge to its
 * right, relative time, avatar, the comment text and a preview of what was commented on. The
 * comment's reply_type and comment_type decide whether that preview comes from the feed or from
 * the current user's own comment. Tapping the avatar opens the sender's profile when logged in, or
 * the login screen otherwise. A separate listener factory marks a message with status "1" on the
 * server and then opens the feed detail screen.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.FeedEntity;
import com.torverex.duomeng.model.MsgEntity;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentMsgAdapter extends BaseAdapter
{

	private final String TAG = "CommentMsgAdapter";
	private Context context;
	private List<MsgEntity> list;
	private LayoutInflater inflater;
	/**
	 * These options apply only to the sender avatar; preview images are loaded with the loader's
	 * default options.
	 */
	private DisplayImageOptions option = ImageOptionsUtil.getOption(0);

	public CommentMsgAdapter(Context context, List<MsgEntity> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so no rows are shown.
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
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		Holder holder ;

		// Views without a Holder tag are inflated from item_comment_msg; tagged ones reuse their
		// cached child lookups.
		if (v == null || v.getTag() == null)
		{
			holder = new Holder();
			v = inflater.inflate(R.layout.item_comment_msg, null);
			findView(holder, v);
			v.setTag(holder);
		} else
		{
			holder = (Holder) v.getTag();
		}

		final MsgEntity item = list.get(position);
		holder.txt_name.setText(item.getFrom_nick_name());
		// create_time holds seconds and is scaled to milliseconds before formatting.
		holder.txt_time.setText(TimeUtil.formatTimeString(Long.parseLong(item.getCreate_time()) * 1000));
		String userTag = item.getIdentifying();
		// Here the identity field is one code parsed whole, so one badge at most is shown.
		Drawable drawable = initUserTag(userTag, item.getGender());
		if (drawable == null)
		{
			// Clears any badge left on a recycled row whose sender has none.
			holder.txt_name.setCompoundDrawables(null, null, null, null);
		} else
		{
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its minimum size first; the badge sits right of the name with 8 pixels of
			// padding.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.txt_name.setCompoundDrawables(null, null, drawable, null);
			holder.txt_name.setCompoundDrawablePadding(8);
		}

		String comment_status = item.getStatus();

		ImageLoader.getInstance().displayImage(item.getFrom_avatar(), holder.img_head, option);

		// get content
		CommentEntity comment = item.getComment();
		String commentType = comment.getComment_type();//评论类别
		String replyType = comment.getReply_type();//评论的回复类类型(0:表示直接评论,1:表示对评论的回复)


		// Reply type "0" is a direct comment on a feed item, so the preview shows the feed's
		// image, author name and text.
		if (replyType.equals("0"))
		{
			//直接评论
			FeedEntity feed = item.getFeed();
			holder.txt_content.setText(comment.getComment_content());
			if (TextUtils.isEmpty(feed.getPic_url()))
			{
				holder.img_item_log.setVisibility(View.GONE);
			} else
			{
				// The image view is made visible again because a recycled row may have hidden it.
				holder.img_item_log.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(feed.getPic_url(), holder.img_item_log);
			}
			holder.txt_item_name.setText(feed.getNick_name());
			holder.txt_item_des.setText(feed.getTxt_content());

		} else if (replyType.equals("1"))
		{
			//评论回复
			if (commentType.equals("0") || commentType.equals("1"))
			{
				//文章回复
				NewsEntity artical = item.getArticle();
				holder.txt_item_name.setText(MyApplication.appConfig.getUserName());
				holder.txt_item_des.setText(item.getObject_comment().getComment_content());
				ImageLoader.getInstance().displayImage(artical.getPicture_url(), holder.img_item_log);
				// The article picture is requested, but the image view stays hidden in this
				// branch.
				holder.img_item_log.setVisibility(View.GONE);
				// The content is the reply prefix, the logged-in user's name and a colon, then the
				// reply text, with no colored span.
				holder.txt_content.setText("回复" + MyApplication.appConfig.getUserName() + ":" + comment.getComment_content());
			} else if (commentType.equals("2") || commentType.equals("3"))
			{
				//论坛帖子回复And 球迷主题回复
				FeedEntity feed = item.getFeed();
				holder.txt_content.setText(comment.getComment_content());
				if (TextUtils.isEmpty(feed.getPic_url()))
				{
					holder.img_item_log.setVisibility(View.GONE);
				} else
				{
					holder.img_item_log.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(feed.getPic_url(), holder.img_item_log);
				}
				holder.txt_item_name.setText(feed.getNick_name());
				holder.txt_item_des.setText(feed.getTxt_content());
			}
		}


		// Bound on every call so a recycled row opens the current sender's profile.
		holder.img_head.setOnClickListener(goUserInfo(item.getFrom_id()));
		return v;
	}

	private void findView(Holder holder, View v)
	{

		// Ids are specific to the item_comment_msg layout, so findView only works on views
		// inflated from it.
		holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head_comment_msg);
		holder.txt_name = (TextView) v.findViewById(R.id.txt_name_comment_msg);
		holder.txt_time = (TextView) v.findViewById(R.id.txt_time_comment_msg);
		holder.txt_content = (TextView) v.findViewById(R.id.txt_content_comment_msg);
		holder.img_item_log = (ImageView) v.findViewById(R.id.img_content_item_msg);
		holder.txt_item_name = (TextView) v.findViewById(R.id.txt_item_name_msg);
		holder.txt_item_des = (TextView) v.findViewById(R.id.txt_item_des_msg);
		holder.li_item = (LinearLayout) v.findViewById(R.id.li_item);
	}

	class Holder
	{
		RoundPhoto img_head;
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		ImageView img_item_log;
		TextView txt_item_name;
		TextView txt_item_des;
		LinearLayout li_item;

	}


	/**
	 * Builds a listener that posts the message id with status "1"; only a state "0" response opens
	 * the feed detail. Errors, bad responses and parse failures do nothing apart from printing the
	 * stack trace, and there is no login check.
	 */
	private View.OnClickListener toOptUnreadNum(final String msgId, final String feedId)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", MyApplication.appConfig.getUserId());
				map.put("token", MyApplication.instace().getToken());

				map.put("message_id", msgId);
				map.put("status", "1");
				MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/message/update_status",
						new Response.Listener<JSONObject>()
						{

							@Override
							public void onResponse(JSONObject response)
							{
								try
								{
									Log.d(TAG, "消息操作响应 " + response.toString());
									StateResponse resp = JSON.parseObject(response.toString(), StateResponse.class);
									if (resp.getState().equals("0"))
									{
										toDynamicDetail(feedId);
									}
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error)
							{
							}
						}, map);
				MyApplication.instace().addToRequestQueue(request);
			}
		};
	}

	private void toDynamicDetail(String feed_id)
	{
		// DynamicActivity receives the feed id under the "feedId" extra.
		Intent intent = new Intent(context, DynamicActivity.class);
		intent.putExtra("feedId", feed_id);
		context.startActivity(intent);
	}


	/**
	 * Opens OtherFansActivity with the sender id as "userId", or the login screen when logged out.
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
	 * Codes 1 to 7 map to fixed icons and 8 picks by gender; an empty string or any other number
	 * returns null, so the name shows no badge.
	 */
	private Drawable initUserTag(String userTag, String gender)
	{
		Drawable drawable = null;
		if (TextUtils.isEmpty(userTag))
		{
			drawable = null;
		} else
		{
			switch (Integer.valueOf(userTag))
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
					drawable = getDefaultTag(userTag, gender);
					break;
			}
		}
		return drawable;
	}

	/**
	 * Gender "1" gives the male member icon, "2" the female one, and anything else no badge.
	 */
	private Drawable getDefaultTag(String userTag, String gender)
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

}
