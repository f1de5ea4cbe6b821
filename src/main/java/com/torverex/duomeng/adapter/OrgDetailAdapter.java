/*
 * Binds a list of feed entries to list rows, reusing each inflated row through a Holder stored as
 * the row's tag. getView fills in the avatar, identity badges, picture layout, like state, text,
 * time and counts. It then attaches click listeners, each built by a small factory method that
 * captures that row's item. A like tap posts a request through the application's request queue;
 * the response updates the entity and, if the row still shows the same feed, the row's views.
 * Badges come from splitting the identity string into numeric codes that map to drawables, with
 * code 8 chosen by gender, and several actions open the login screen when no user is logged in.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.OrgDetailActivity;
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
 * 组织详情页的Feed列表 Adapter
 */
public class OrgDetailAdapter extends BaseAdapter {
	private static final String TAG = "orgDetailAdapter";
	private Context context;
	private List<FeedEntity1> list;
	private LayoutInflater inflater;
	/**
	 * Display options from ImageOptionsUtil.getOption(100); used only for the single-picture
	 * image, not for grid cells.
	 */
	private DisplayImageOptions option1;
	/**
	 * Reassigned on every multi-picture bind, so it only refers to the adapter of the most
	 * recently bound row; each grid keeps its own adapter through setAdapter.
	 */
	private FeedGridAdapter feedGridAdapter;// 用于显示多图网格

	public OrgDetailAdapter(Context context,
			List<FeedEntity1> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		option1 = ImageOptionsUtil.getOption(100);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index list directly and rely on
		// callers staying below getCount.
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
		Holder holder;
		// A recycled row is reused only if it carries a Holder tag; otherwise a new row is
		// inflated with attachToRoot false, because the parent list adds the row itself.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.item_org_detail, parent,
					false);
			findView(holder, convertView);

			convertView.setTag(holder);
		}
		
		// 复用的item, 把rl_zan重新设置为可点击的
		if (holder.rl_zan.isEnabled() == false) {
			holder.rl_zan.setEnabled(true);
		}

		FeedEntity1 item = list.get(position);

		List<FeedImageItem> pics = item.getPics();

		// 显示头像
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.img_head);

		// 显示用户标签
		String userTag = item.getIdentity();
		String gender = item.getGender();// 1是男, 2是女
		List<Drawable> tagList = initUserTag(userTag, gender);
		if (tagList != null && tagList.size() != 0) {
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(tagList, holder.imgParent);
		} else {
			holder.imgParent.setVisibility(View.GONE);
		}

		// 内容显示单图还是网格，还是无图
		holder.img_content.setVisibility(View.GONE);
		holder.grid_two_content.setVisibility(View.GONE);
		holder.grid_three_content.setVisibility(View.GONE);
		if (pics.size() == 0) {
			holder.img_content.setVisibility(View.GONE);
			holder.grid_three_content.setVisibility(View.GONE);
			holder.grid_two_content.setVisibility(View.GONE);
		} else if (pics.size() == 1) {
			holder.img_content.setVisibility(View.VISIBLE);
			// The query suffix is added only for display; the click handler passes the plain URL
			// to the photo viewer.
			String uri = pics.get(0).getPic_url() + "?imageMogr2/auto-orient";
			ImageLoader.getInstance().displayImage(uri,
					holder.img_content, option1);
			holder.img_content.setOnClickListener(toLookBigPhoto(pics.get(0).getPic_url()));
		} else {
			feedGridAdapter = new FeedGridAdapter(context,
					pics);
			if (pics.size() == 4) {
				holder.grid_two_content.setVisibility(View.VISIBLE);
				holder.grid_two_content.setAdapter(feedGridAdapter);
			} else {
				holder.grid_three_content.setVisibility(View.VISIBLE);
				holder.grid_three_content.setAdapter(feedGridAdapter);
			}
		}

		// true为已经赞过
		boolean zan = item.getIs_liked().equals("1") ? true : false;
		if (zan) {
			holder.tv_zan.setSelected(true);
			holder.rl_zan.setEnabled(false);
		} else {
			holder.tv_zan.setSelected(false);
			holder.rl_zan.setEnabled(true);
		}

		// 内容没有的话就把对应的textview隐藏，避免占位
		if (TextUtils.isEmpty(item.getTxt_content())) {
			holder.tv_title.setVisibility(View.GONE);
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(item.getTxt_content());
		}

		holder.tv_nickName.setText(item.getNick_name());

		// create_time holds seconds as a string and is scaled to milliseconds for TimeUtil, e.g.
		// "1500000000" becomes 1500000000000. A non-numeric value makes Long.parseLong throw.
		holder.tv_time.setText(TimeUtil.formatTimeString(Long.parseLong(item
				.getCreate_time()) * 1000));// 发表时间
		holder.tv_zan.setText("赞  " + item.getFeed_like_count());// 赞 数
		holder.tv_pinglun_num.setText(item.getFeed_comment_count());// 评论数

		// 3个按钮
		holder.rl_zan.setTag(item.getFeed_id());
		// Listeners are rebuilt on every bind so they capture the current item rather than the one
		// a recycled row showed earlier.
		holder.rl_zan.setOnClickListener(toZan(holder, item));
		holder.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));
		holder.rl_share.setOnClickListener(toShare(item));
		// 头像
		holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
		// 内容
		holder.li_gofeeddtail.setOnClickListener(tofeedDetail(item.getFeed_id()));

		return convertView;
	}

	/**
	 * 控件
	 * 
	 * @param holder
	 * @param v
	 */
	private void findView(Holder holder, View v) {
		// Runs once per inflated row; every id must exist in item_org_detail, or the matching
		// Holder field is left null.
		holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
		holder.tv_nickName = (TextView) v.findViewById(R.id.txt_nickname);
		holder.tv_time = (TextView) v.findViewById(R.id.txt_time);
		holder.img_content = (ImageView) v.findViewById(R.id.img_content);
		holder.tv_title = (TextView) v.findViewById(R.id.txt_title);
		holder.tv_zan = (TextView) v.findViewById(R.id.txt_zan);
		holder.tv_pinglun = (TextView) v.findViewById(R.id.txt_pinglun);
		holder.tv_pinglun_num = (TextView) v.findViewById(R.id.txt_pinglun_num);
		holder.tv_share = (TextView) v.findViewById(R.id.txt_share);
		holder.rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);
		holder.rl_pl = (RelativeLayout) v.findViewById(R.id.rl_pl);
		holder.rl_share = (RelativeLayout) v.findViewById(R.id.rl_share);
		holder.li_gofeeddtail = (LinearLayout) v
				.findViewById(R.id.li_gofeeddtail);

		holder.grid_two_content = (NoScrollGridView) v
				.findViewById(R.id.grid_two_content);
		holder.grid_three_content = (NoScrollGridView) v
				.findViewById(R.id.grid_three_content);

		holder.imgParent = (LinearLayout) v.findViewById(R.id.img_parent);
	}

	// 跳转到feed的详情页
	private View.OnClickListener tofeedDetail(final String id) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DynamicActivity receives the feed id under the "feedId" extra.
				Intent intent = new Intent(context, DynamicActivity.class);
				intent.putExtra("feedId", id);
				context.startActivity(intent);
			}
		};
	}

	// 赞
	private View.OnClickListener toZan(final Holder holder,
			final FeedEntity1 item) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps do not send duplicate requests. Every failure
				// path re-enables it, while success leaves it disabled. When not logged in, it
				// stays disabled until getView rebinds the row.
				holder.rl_zan.setEnabled(false);

				Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
				Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());

				if (MyApplication.isLogin()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", MyApplication.appConfig.getUserId());
					map.put("token", MyApplication._instance.getToken());
					// like_type "2" with like_object_id set to the feed id; "2" is also the feed
					// code used for comments.
					map.put("like_type", "2");
					map.put("like_object_id", item.getFeed_id());

					MyPostRequestWithString request = new MyPostRequestWithString(
							"https://api.fanclub.example/bvbfans/like/create", new Response.Listener<JSONObject>() {
								public void onResponse(JSONObject response) {

									try {
										Log.i(TAG, "赞feed " + response.toString());

										StateResponse resp = JSON.parseObject(
												response.toString(),
												StateResponse.class);
										// State "0" is success. State "2" calls GetToken.go and
										// re-enables the button, and any other state re-enables it
										// and shows a toast.
										if (resp.getState().equals("0")) {// 赞成功

											// The count is incremented locally instead of being
											// read back from the response. For example, "7"
											// becomes 8, stored on the item as "8" together with
											// is_liked "1", so a later rebind shows 8 and a liked
											// state.
											int likeCount = Integer
													.valueOf(item
															.getFeed_like_count()) + 1;
											item.setIs_liked("1");
											item.setFeed_like_count(likeCount + "");
											// If the row now shows a different feed, only the
											// entity is updated; the change appears when that item
											// is bound again.
											if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
												holder.tv_zan.setText("赞  " + likeCount);// 赞数
												holder.rl_zan.setEnabled(false);
												holder.tv_zan.setSelected(true);
											}

										} else if (resp.getState().equals("2")) {
											GetToken.go(context);
											holder.rl_zan.setEnabled(true);
										}

										else {
											holder.rl_zan.setEnabled(true);
											ToastMgr.showShort(context, "赞异常");
										}
									} catch (Exception ex) {
										// Any exception during parsing or handling, such as a
										// missing state, also re-enables the button.
										holder.rl_zan.setEnabled(true);
										ex.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								public void onErrorResponse(VolleyError error) {
									
									try
									{
										holder.rl_zan.setEnabled(true);
										ToastMgr.showShort(context, "网络异常");
										Log.d(TAG, "网络异常"+error.getMessage());
									}
									catch(Exception ex)
									{
										
									}
									
								}
							}, map);
					// Sent asynchronously; the callbacks run later, possibly after this row has
					// scrolled away and been reused.
					MyApplication._instance.addToRequestQueue(request);

				} else {
					goLoginIntent();
				}
			}
		};
	}

	/**
	 * 跳转到分享
	 * 
	 * @return
	 */
	private View.OnClickListener toShare(final FeedEntity1 item) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share image is the item's own pic_url, else the first picture's URL, else an
				// empty string.
				String url = "";
				if (!TextUtils.isEmpty(item.getPic_url())) // 图片地址
				{
					url = item.getPic_url();
				} else if (item.getPics().size() != 0) {
					url = item.getPics().get(0).getPic_url();
				}

				// Casts context to OrgDetailActivity, so the adapter must be built with that
				// activity or a share tap throws ClassCastException.
				CustomShareBoard shareBoard = new CustomShareBoard(
						(OrgDetailActivity) context, url, item.getTxt_content(),
						"多萌App-分享你的心情", item.getShare_url());
				shareBoard.showAtLocation(
						((OrgDetailActivity) context).getWindow()
								.getDecorView(), Gravity.BOTTOM, 0, 0);
			}

		};
	}

	/**
	 * 跳转到评论
	 * 
	 * @param feedId
	 * @return
	 */
	private View.OnClickListener toPinlun(final String feedId) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(context, CommentListActivity.class);
					Bundle extras = new Bundle();
					// The extras travel as one Bundle under the "comment" key rather than as
					// separate intent extras.
					extras.putString("comment_type", "2");// 2是feed
					extras.putString("comment_object_id", feedId);// 动态id

					intent.putExtra("comment", extras);

					context.startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};

	}

	/**
	 * 查看大图
	 * 
	 * @param url
	 * @return
	 */
	private View.OnClickListener toLookBigPhoto(final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A one-element list opened at position 0, so PhotoActivity shows only this
				// picture.
				List<String> data = new ArrayList<String>();
				data.add(url);

				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("pics", (ArrayList<String>) data);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * 跳转到用户信息页
	 * 
	 * @param uId
	 */
	private View.OnClickListener goUserInfo(final String uId) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(context, OtherFansActivity.class);
					intent.putExtra("userId", uId);
					context.startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	/**
	 * Called by the like, comment and user-info listeners when no user is logged in; the
	 * feed-detail and share listeners do not check login.
	 */
	private void goLoginIntent() {
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}

	/**
	 * 初始化用户标签
	 */
	private List<Drawable> initUserTag(String userTag, String gender) {
		// Returns null for an empty identity and an empty list when no code maps to a drawable;
		// getView hides the badge row in both cases.
		List<Drawable> tagList = null;
		if (TextUtils.isEmpty(userTag)) {
			tagList = null;
		} else {
			// 身份有值时，按逗号拆分，逐个取对应的标签图
			tagList = new ArrayList<Drawable>();
			// For example, identity "1,8" with gender "2" yields the chairman icon followed by the
			// female member icon.
			String[] tagString = userTag.split(",");
			for (String tag : tagString) {
				Drawable drwable = getTag(tag, gender);

				if (drwable != null) {
					tagList.add(drwable);
				}
			}

		}
		return tagList;
	}

	/**
	 * 根据身份取对应的标签图
	 * 
	 * @param tag
	 * @param gender
	 * @return
	 */
	private Drawable getTag(String tag, String gender) {
		Drawable drawable = null;
		// Each code must be a decimal integer string, since Integer.valueOf throws
		// NumberFormatException on values like "" or " 2". Codes outside 1 to 8 return null and
		// are dropped by initUserTag.
		switch (Integer.valueOf(tag)) {
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.icon_chairman);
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
			// For code 8 the tag argument plays no further part; the gender alone decides the
			// drawable.
			drawable = getDefaultTag(tag, gender);
			break;
		default:
			break;
		}
		return drawable;
	}

	/**
	 * 获取默认的标签
	 * 
	 * @param userTag
	 * @param gender
	 *            1是男， 2是女
	 * @return
	 */
	private Drawable getDefaultTag(String userTag, String gender) {
		Drawable drwable = null;

		// gender must not be null here; values other than "1" or "2" produce no badge.
		if (gender.equals("1")) {
			drwable = context.getResources().getDrawable(
					R.drawable.icon_male_members);
		} else if (gender.equals("2")) {
			drwable = context.getResources().getDrawable(
					R.drawable.icon_female_members);
		} else {
			drwable = null;
		}
		return drwable;
	}

	/**
	 * 把list中的背景图片集合放入LinearLayout
	 * 
	 * @param list
	 * @param group
	 */
	private void setTagOnView(List<Drawable> list, LinearLayout group) {
		// Clears badges left by the previously bound item, since the layout may belong to a
		// recycled row.
		group.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, "for循环" + i);
			ImageView img = new ImageView(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margin is in raw pixels, so its visual size varies with screen density.
			lp.rightMargin = 10; // 右边距
			img.setLayoutParams(lp);
			img.setBackgroundDrawable(list.get(i));
			group.addView(img);
		}
	}

	/**
	 * One per inflated row, stored as its tag and filled once by findView, so getView avoids
	 * repeated findViewById calls.
	 */
	class Holder {
		RoundPhoto img_head;// 头像
		TextView tv_nickName;// 用户昵称
		TextView tv_time;// 发布内容的时间
		ImageView img_content;// 帖子内容里的图片
		TextView tv_title;// 帖子标题
		TextView tv_zan;// 点赞的数
		TextView tv_pinglun;// 评论的内容
		TextView tv_pinglun_num;// 评论的数量
		TextView tv_share;// 分享的内容

		RelativeLayout rl_zan;
		RelativeLayout rl_pl;
		RelativeLayout rl_share;

		LinearLayout li_gofeeddtail;

		NoScrollGridView grid_two_content;
		NoScrollGridView grid_three_content;

		LinearLayout imgParent;
	}

}
