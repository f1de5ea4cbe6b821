/*
 * Binds a list of feed entries to rows of the item_feed_type1 layout, reusing row views through a
 * Holder stored in each row's tag. Each row shows the avatar, name, time, identity badges built
 * from a comma-separated code string, the text, and either one image or a grid of images. Click
 * listeners made per row open the detail, comment, profile or photo screens, show a share board,
 * or post a like request. Rows created by the current user get an options icon that stores that
 * feed's id and position in shared fields and shows one delete PopupWindow, built once in the
 * constructor. The popup's delete button posts a removal request and, on success, removes that
 * position from the list and refreshes.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class ActivityDetailAdapter extends BaseAdapter {
	private static final String TAG = "ActivityDetailAdapter";
	/**
	 * Used for inflating, loading resources and starting activities; toShare casts it to
	 * ActivityDetail, so the adapter must be created from that activity.
	 */
	private Context context;
	/**
	 * Shared with the caller: a successful delete removes entries from it, and a successful like
	 * changes its items in place.
	 */
	private List<FeedEntity1> list;
	private LayoutInflater inflater;
	/**
	 * option0 is used for avatars and option1 for the single content image; they come from
	 * ImageOptionsUtil with arguments 0 and 100.
	 */
	private DisplayImageOptions option0, option1;
	/**
	 * Replaced with a new adapter on every bind of a multi-picture row, so it only holds the most
	 * recent one.
	 */
	private FeedGridAdapter feedGridAdapter;
	/**
	 * Anchor view that the delete popup is shown against at the bottom of the screen.
	 */
	private View rootView;
	/*删除开始*/
	private PopupWindow pop = null;
	/**
	 * Content container of the popup; it is animated in when the popup opens and its animation is
	 * cleared on cancel.
	 */
	private LinearLayout ll_popup;
	/**
	 * Set by the options-icon listener just before the popup opens and read by the delete
	 * listener, so only one pending deletion is tracked at a time.
	 */
	private String _feedId;
	private int _position;
	/*删除结束*/
	public ActivityDetailAdapter(Context context, List<FeedEntity1> list,View v) {
		super();
		this.context = context;
		this.list = list;
		this.rootView = v;
		this.inflater = LayoutInflater.from(context);
		// The popup is built once here and reused for every row, which is why the target feed is
		// passed through fields instead of listener arguments.
		option0 = ImageOptionsUtil.getOption(0);
		option1 = ImageOptionsUtil.getOption(100);
		/*删除动画开始*/
		   initView();
		/*删除动画结束*/
	}

	/*删除动画开始*/
	private void initView() {
		pop = new PopupWindow(context);
		View view = inflater.inflate(R.layout.item_popupwindows_del,null);
		ll_popup =  (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable and outside-touchable so that
		// touches outside the content close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_del);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the surrounding parent area or the cancel button both dismiss the popup; only
		// the delete button sends a request.
		parent.setOnClickListener(cancelDel());
		bt1.setOnClickListener(todelFeed());
		bt2.setOnClickListener(cancelDel());
	}
	/*删除动画结束*/
	@Override
	public int getCount() {
		// A null list gives zero rows, although getItem and getView still expect a non-null list.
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
		// A recycled row is reused only if it carries a Holder tag; otherwise a new row is
		// inflated and its child views are cached once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_feed_type1, parent,false);
			findView(holder, convertView);
			convertView.setTag(holder);
		}
		// A reused row may have been disabled by an earlier like tap; the enabled state is set
		// again further down from is_liked.
		if (!holder.rl_zan.isEnabled()) {
			holder.rl_zan.setEnabled(true);
		}
		final FeedEntity1 item = list.get(position);
		List<FeedImageItem> pics = item.getPics();
		holder.tv_nickName.setText(item.getNick_name());//设置名字
		// create_time is a string of seconds, so it is parsed and multiplied by 1000 for
		// milliseconds, e.g. "120" becomes 120000.
		holder.tv_time.setText(TimeUtil.formatTimeString(Long.parseLong(
                item.getCreate_time()) * 1000L));//设置时间
         /*此处开始 身份标签*/
        String userTag = item.getIdentity(); //这里要从服务器端拿到status标签的具体值
        // Returns null when identity is empty, and an empty list when none of the codes map to an
        // icon; both hide the badge container.
        List<Drawable> drawables = initUserTag(userTag, item.getGender()); //最主要就是这个标签布局
        //判断drawables是否为null或空，
        //如果是就设置imgParent的visibility为Gone
        //否则设置visibility为Visible
        if (drawables == null || drawables.size() == 0){
            holder.imgParent.setVisibility(View.GONE);
        }else {
            holder.imgParent.setVisibility(View.VISIBLE);
            setTagOnView(drawables, holder.imgParent);
        }
        /* 结束*/
		 /*如果是自己的动态，显示删除图标多萌开始  */
		if (item.getCreater_id().equals(MyApplication.appConfig.getUserId())) {
              holder.img_opt.setVisibility(View.VISIBLE);
              holder.img_opt.setOnClickListener(toOptMyFeed(item.getFeed_id(),position));
		} else {
              holder.img_opt.setVisibility(View.GONE);
		}
		/*结束*/
		holder.txt_zan.setText("赞  " + item.getFeed_like_count());
		holder.txt_pinglun.setText(item.getFeed_comment_count());
		ImageLoader.getInstance().displayImage(item.getAvatar(),holder.img_head, option0);
		// All three picture containers are hidden first so a recycled row never keeps the layout
		// of the feed it showed before.
		holder.img_content.setVisibility(View.GONE);
		holder.grid_two_content.setVisibility(View.GONE);
		holder.grid_three_content.setVisibility(View.GONE);

		// Zero pictures show nothing; one goes into the single ImageView; exactly four use
		// grid_two_content; any other count above one, such as 3 or 5, uses grid_three_content.
		if (pics.size() == 0) {
			holder.img_content.setVisibility(View.GONE);
			holder.grid_three_content.setVisibility(View.GONE);
			holder.grid_two_content.setVisibility(View.GONE);
		} else if (pics.size() == 1) {
			holder.img_content.setVisibility(View.VISIBLE);
			// The query suffix is added only for display; tapping opens the plain picture URL.
			String imgPath = pics.get(0).getPic_url() + "?imageMogr2/auto-orient";
			ImageLoader.getInstance().displayImage(imgPath,
					holder.img_content, option1);
			holder.img_content.setOnClickListener(toLookBigPhoto(pics.get(0).getPic_url()));
		} else {
			feedGridAdapter = new FeedGridAdapter(context, pics);
			if (pics.size() == 4) {
				holder.grid_two_content.setVisibility(View.VISIBLE);
				holder.grid_two_content.setAdapter(feedGridAdapter);
			} else {
				holder.grid_three_content.setVisibility(View.VISIBLE);
				holder.grid_three_content.setAdapter(feedGridAdapter);
			}
		}
		// A feed already liked ("1") gets a disabled like area and a selected label, so it cannot
		// be liked again from this row.
		boolean isLike = item.getIs_liked().equals("1") ? true : false;
		if (isLike) {
			holder.rl_zan.setEnabled(false);
			holder.txt_zan.setSelected(true);
		} else {
			holder.rl_zan.setEnabled(true);
			holder.txt_zan.setSelected(false);
		}
		if (TextUtils.isEmpty(item.getTxt_content())) {
			holder.tv_title.setVisibility(View.GONE);
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(item.getTxt_content());
		}
		// The feed id in the tag lets the asynchronous like response check that the row still
		// shows the same feed after recycling.
		holder.rl_zan.setTag(item.getFeed_id());
		holder.rl_zan.setOnClickListener(toZan(holder, item));
		holder.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));
		holder.rl_share.setOnClickListener(toShare(item));
		holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
		holder.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));
		return convertView;
	}

	/**
	 * Looks up every child view once per inflated row so getView can rebind without further
	 * findViewById calls.
	 */
	private void findView(Holder holder, View v) {
		holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
		holder.tv_nickName = (TextView) v.findViewById(R.id.txt_nickname);
		holder.tv_time = (TextView) v.findViewById(R.id.txt_time);
		holder.img_content = (ImageView) v.findViewById(R.id.img_content);
		holder.tv_title = (TextView) v.findViewById(R.id.txt_title);
		holder.rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);
		holder.rl_pl = (RelativeLayout) v.findViewById(R.id.rl_pl);
		holder.rl_share = (RelativeLayout) v.findViewById(R.id.rl_share);
		holder.rl_godetail = (RelativeLayout) v.findViewById(R.id.rl_godetail);
		holder.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
		holder.txt_pinglun = (TextView) v.findViewById(R.id.txt_pinglun);
		holder.grid_three_content = (NoScrollGridView) v
				.findViewById(R.id.grid_three_content);
		holder.grid_two_content = (NoScrollGridView) v
				.findViewById(R.id.grid_two_content);
		holder.feed_txt_from = (TextView) v.findViewById(R.id.feed_txt_from);
		holder.feed_txt_fromname = (TextView) v.findViewById(R.id.feed_txt_fromname);
		holder.img_opt = (ImageView) v.findViewById(R.id.txt_opt);
		//身份id布局
        holder.imgParent = (LinearLayout) v.findViewById(R.id.img_parent);
	}

	/**
	 * Opens DynamicActivity with the feed id under the "feedId" extra.
	 */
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
	 * Disables the like area at once so repeated taps don't send duplicate requests; every failure
	 * path turns it back on.
	 */
	private OnClickListener toZan(final Holder holder,final FeedEntity1 item) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.rl_zan.setEnabled(false);
				Log.i(TAG,"uid "+MyApplication.appConfig.getUserId());
				Log.i(TAG,"nickname "+MyApplication.appConfig.getUserName());
				if (MyApplication.isLogin()) {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("uid", MyApplication.appConfig.getUserId());
					map.put("token", MyApplication._instance.getToken());
					// The request sends the user id and token with like_type "2" and the feed id
					// as the liked object.
					map.put("like_type", "2");
					map.put("like_object_id", item.getFeed_id());
					MyPostRequestWithString request = new MyPostRequestWithString(
							"https://api.fanclub.example/bvbfans/like/create",
							new Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										Log.i(TAG,"赞活动 "+response.toString());
										StateResponse resp = JSON.parseObject(
												response.toString(),
												StateResponse.class);
										// On state "0" the model is updated first, e.g. a count of
										// "7" becomes "8" with is_liked "1", so later binds show
										// it; the row itself is changed only if its tag still
										// holds this feed id.
										if (resp.getState().equals("0")) {
											int count = Integer.valueOf(item.getFeed_like_count()) + 1;
											item.setIs_liked("1");
											item.setFeed_like_count(count + "");
											if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
												holder.txt_zan.setText("赞  " + count);
												holder.rl_zan.setEnabled(false);
												holder.txt_zan.setSelected(true);
											}
										} else if (resp.getState().equals("2")) {
											//token异常
											GetToken.go(context);
											holder.rl_zan.setEnabled(true);
										} else {
											holder.rl_zan.setEnabled(true);
											ToastMgr.showShort(context, "赞异常");
										}
									} catch (Exception e) {
										holder.rl_zan.setEnabled(true);
										e.printStackTrace();
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									try {
										holder.rl_zan.setEnabled(true);
										ToastMgr.showShort(context, "网络异常");
										Log.d(TAG, "网络异常"+error.getMessage());
									} catch (Exception e) {
									}
								}
							}, map);
					// Sent through the application's request queue; the listeners above run when
					// the response arrives.
					MyApplication._instance.addToRequestQueue(request);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	/**
	 * The share image is the item's own pic_url if present, otherwise its first picture, otherwise
	 * an empty string; the board is shown at the bottom of the activity's decor view.
	 */
	private OnClickListener toShare(final FeedEntity1 item) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				String picUrls = "";
				if (!TextUtils.isEmpty(item.getPic_url())) {
					picUrls = item.getPic_url();
				} else if (item.getPics().size() != 0) {
					picUrls = item.getPics().get(0).getPic_url();
				}
				CustomShareBoard shareBoard = new CustomShareBoard((ActivityDetail)context, picUrls,
						item.getTxt_content(),"多萌App-分享你的心情",
						item.getShare_url());
				shareBoard.showAtLocation(((ActivityDetail)context).getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
			}
		};
	}

	/**
	 * Logged-in users get CommentListActivity with a bundle under "comment" carrying comment_type
	 * "2" and the feed id; others are sent to the login screen.
	 */
	private OnClickListener toPinlun(final String id) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent commentIntent = new Intent(context,
							CommentListActivity.class);
                    Bundle bundle = new Bundle();
					bundle.putString("comment_type", "2");
					bundle.putString("comment_object_id", id);
                    commentIntent.putExtra("comment",bundle);
					context.startActivity(commentIntent);
				} else {
					goLoginIntent();
				}
			}
		};
	}

	/**
	 * Opens PhotoActivity with a one-element list holding the tapped image, starting at position
	 * 0.
	 */
	private OnClickListener toLookBigPhoto(final String url) {
		return new OnClickListener() {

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
     * Opens OtherFansActivity for the feed's creator when logged in, otherwise the login screen.
     */
    private OnClickListener goUserInfo(final String id) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(context,OtherFansActivity.class);
					intent.putExtra("userId", id);
					context.startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}
    
    /**
	 * 跳转到登录界面
	 */
	private void goLoginIntent() {
		Intent intent = new Intent(context, Login1Activity.class);
		context.startActivity(intent);
	}
	/**
	 * 首先将传递过来的String 转 List
	 * 空的首先处理
	 * 如果不为空这里再进行转型工作与判空处理
	 * 总结:String 转为 List...
	 * @param status
	 * @param gender
	 */
	private List<Drawable> initUserTag(String status,String gender) {
		// Splits the identity string on commas and keeps only codes that map to an icon, e.g.
		// "1,9,8" with gender "2" gives the chairman icon then the female icon, with 9 skipped.
		List<Drawable> drawables = null;
		if (TextUtils.isEmpty(status)) {
			return null;
		}else{
			drawables = new ArrayList<Drawable>();
			String[] strArr = status.split(",");
			for (int i = 0; i < strArr.length; i++) {
				Drawable drwable = getTag(strArr[i], gender);
				if (drwable != null) {
					drawables.add(drwable);
				}
			}
		}
		return drawables;
	}
	/**
	 * tag 字符串按位转换成Drawable
	 * 
	 * @param status
	 * @param gender
	 */
	private Drawable getTag(String status,String gender) {
		Drawable drawable = null;
		// Codes 1 to 7 map to fixed icons, 8 depends on gender, and any other number gives null;
		// each piece must be an integer, since Integer.valueOf throws on anything else.
		switch (Integer.valueOf(status)) {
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
			drawable = getDefaultTag(status, gender);
			break;
		}
		return drawable;
	}
	/**
	 * 默认的用户
	 * gender = 1 表示男性用户
	 * gender = 2 表示女性用户
	 */
	private Drawable getDefaultTag(String status,String gender) {
		// The status argument is not used; gender "1" gives the male icon, "2" the female icon,
		// and any other value null.
		Drawable drwable = null;
		if (gender.equals("1")) {
			drwable = context.getResources().getDrawable(R.drawable.icon_male_members);
		    return drwable;
		}else if(gender.equals("2")){
			drwable = context.getResources().getDrawable(R.drawable.icon_female_members);
		}
		return drwable;
	}
	/**
	 * 将传入的List<Drawable>转换成ImageView 并add到传入的LinearLayout 中
	 * @param drawables
	 * @param group
	 */
	private void setTagOnView(List<Drawable> drawables,LinearLayout group){
		// Old badges are removed first so a recycled row shows only the current feed's badges.
		group.removeAllViews();
		for (int i = 0; i < drawables.size(); i++) {
			Log.d(TAG, "for循环"+i);
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Badges are laid out in order with a right margin of 10 pixels between them.
			lp.rightMargin = 10;
			img.setLayoutParams(lp);
			img.setBackgroundDrawable(drawables.get(i));
			group.addView(img);
		}
	}
	/**
	 * Caches one row's child views; stored as the row's tag and captured by that row's listeners.
	 */
	class Holder {
		RoundPhoto img_head;
		TextView tv_nickName;
		TextView tv_time;
		ImageView img_content;
		TextView tv_title;
		RelativeLayout rl_zan;
		RelativeLayout rl_pl;
		RelativeLayout rl_share;
		RelativeLayout rl_godetail;
		TextView txt_zan;
		TextView txt_pinglun;
		NoScrollGridView grid_three_content;
		NoScrollGridView grid_two_content;
		TextView feed_txt_from;
		TextView feed_txt_fromname;
		ImageView img_opt;
        LinearLayout imgParent;
	}

	/*此方法主要是显示PopupWindow动画并实现点击控件以外 退出动画  */
	private OnClickListener toOptMyFeed(final String id, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				_feedId = id;
			    _position = position;
			    ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}

		};
	}
	/* 结束  */
	
	/*此方法将删除选中的当前项 多萌开始  */
	private OnClickListener todelFeed() {
		// The listener is created once, so it reads _feedId and _position when it is clicked, not
		// when the popup was built.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "_id "+_feedId);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", MyApplication.appConfig.getUserId());
				map.put("token", MyApplication.instace().getToken());
				map.put("feed_id", _feedId); 
				Log.d(TAG, "删除feed map uid=" + map.get("uid") + " feed_id=" + map.get("feed_id"));
				MyPostRequestWithString request = new MyPostRequestWithString(
						"https://api.fanclub.example/bvbfans/feed/del",
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									Log.d(TAG, "删除arg0 "+response.toString());
									StateResponse resp=JSON.parseObject(response.toString(),StateResponse.class);
									// Only state "0" removes the entry at the stored position,
									// refreshes the list and closes the popup; any other state, or
									// a network error, only logs and leaves the popup open.
									if (resp.getState().equals("0")) {
									   list.remove(_position);
									   notifyDataSetChanged();
									   pop.dismiss();
									} 
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								try {
									Log.d(TAG, "网络异常 "+error.getMessage());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, map);
				MyApplication.instace().addToRequestQueue(request);
			}

		};
	}
	/* 结束  */
 /*此方法主要是退出显示PopupWindow动画 多萌开始  */
	private OnClickListener cancelDel() {
		// Closes the popup and clears the content's animation so the next opening starts the
		// slide-in again.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
			     pop.dismiss();
			     ll_popup.clearAnimation();
			}

		};
	}
	/* 结束  */

}
