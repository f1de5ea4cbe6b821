/*
 * Turns a list of FeedEntity1 posts into rows for a list view. getView fills a reused Holder with
 * author, time, identity tags, like and comment counts, text, and zero, one or several pictures.
 * It also attaches click listeners made by small factory methods, each of which captures that
 * row's data. Like and delete requests go through the application's request queue. Deleting uses
 * one shared popup built in the constructor: the options icon stores _feedId and _position in
 * fields, and the popup's delete button reads them later, so the popup must always be opened
 * through toOptMyFeed.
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
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.fragment.ShouYeFeedItemFragment;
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
 * Feeds are shown in one row layout, item_feed_type1; only visibility and content change per row.
 */
public class ShouYeFeedItemAdapter3 extends BaseAdapter {
	 /** 上下文变量 */
    private Context context;
    /** 管理布局填充器类 */
    private LayoutInflater inflater;
    /** 数据源变量 */
    private List < FeedEntity1 > list;
    
	/**
	 * option0 is used for avatars and option1 for a feed's single content picture; both are
	 * fetched once in the constructor rather than on every bind.
	 */
	private DisplayImageOptions option0;
	private DisplayImageOptions option1;
	private static final String TAG = "ShouYeFeedItemAdapter";
	/**
	 * Set only through setParent. toPinlun calls setPosition on it, so setParent must run before a
	 * logged-in user taps a comment area.
	 */
	private ShouYeFeedItemFragment fg;
	/**
	 * Replaced with a new FeedGridAdapter each time a multi-picture row is bound; the field only
	 * keeps the most recent one.
	 */
	private FeedGridAdapter feedGridAdapter;
	/**
	 * A single popup shared by all rows, holding the delete and cancel buttons; it is created once
	 * in initView.
	 */
	private PopupWindow pop=null;
	private LinearLayout ll_popup;
	/**
	 * Anchor view for pop.showAtLocation, supplied by the caller of the constructor.
	 */
	private View rootView;
	/**
	 * Written by toOptMyFeed and read by the delete callback. All rows share these fields, so the
	 * most recently opened popup decides which feed is deleted.
	 */
	private int _position;
	private String _feedId;
    /**
     * The list is kept by reference, so the removal done after a successful delete changes the
     * caller's list too. initView runs last because it needs the inflater and context set above.
     */
    public ShouYeFeedItemAdapter3( Context context,
			List < FeedEntity1 > list,View v) {
		this.context = context;
		this.list = list;
		inflater=LayoutInflater.from(context);
		option0 = ImageOptionsUtil.getOption(0);
		option1 = ImageOptionsUtil.getOption(100);
		this.rootView=v;
		initView();
	}

    /**
     * Supplies the fragment that toPinlun notifies with the tapped row position.
     */
    public void setParent(ShouYeFeedItemFragment fg)
    {
    	this.fg=fg;
    }
    
    /**
     * The popup spans the full width and wraps its height. An empty BitmapDrawable background,
     * together with focusable and outside-touchable, lets a touch outside the popup dismiss it.
     * Tapping the parent area or the cancel button closes the popup; the delete button sends the
     * request built by todelFeed.
     */
    private void initView(){
		pop = new PopupWindow(context);
		View view = inflater.inflate(R.layout.item_popupwindows_del, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);		
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_del);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(cancelDel());
		bt1.setOnClickListener(todelFeed());
		bt2.setOnClickListener(cancelDel());
    }

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across removals.
		return position;
	}

	/**
	 * Caches the child views of item_feed_type1, so findViewById runs only once for each inflated
	 * row instead of on every bind.
	 */
	class Holder{
		RoundPhoto img_head;
		TextView tv_nickName;
		TextView tv_time;
		ImageView img_content;
		TextView tv_title;
		TextView txt_zan;
		TextView txt_pinglun;
		RelativeLayout rl_zan;
		RelativeLayout rl_pl;
		RelativeLayout rl_share;
		RelativeLayout rl_godetail;
		NoScrollGridView grid_three_content;
		NoScrollGridView grid_two_content;
		TextView feed_txt_from;
		TextView feed_txt_fromname;
		ImageView img_opt;
		LinearLayout imgParent;
		RelativeLayout rl_horizontal_divider1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A recycled view is reused only if it carries a Holder tag. Otherwise a new one is
		// inflated with attachToRoot false, so it takes the parent's layout params without being
		// added to the parent.
		if (null==convertView||null==convertView.getTag()){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_feed_type1, parent, false);
			findView(holder,convertView);
			convertView.setTag(holder);
		}	
		else{
			holder=(Holder) convertView.getTag();
		}		
		// A recycled row may still have the like area disabled from an earlier feed. The is_liked
		// check below sets the final state.
		if(!holder.rl_zan.isEnabled())
		{
		   holder.rl_zan.setEnabled(true);
		}
		
			holder.rl_horizontal_divider1.setVisibility(View.VISIBLE);
		
		final FeedEntity1 item=list.get(position);
		List<FeedImageItem> pics=item.getPics();
		holder.tv_nickName.setText(item.getNick_name());
		// create_time holds seconds as a string and is scaled to milliseconds; for example
		// "1500000000" becomes 1500000000000.
		holder.tv_time.setText(TimeUtil.formatTimeString(Long
				.parseLong(item.getCreate_time()) * 1000));
		//用户标签
		String userTag=item.getIdentity();
		List<Drawable> tags=initUserTag(userTag,item.getGender());
		// initUserTag returns null for an empty identity string, and an empty list when no part
		// maps to an icon; either way the tag strip is hidden.
		if (tags==null||tags.size()==0) {
			holder.imgParent.setVisibility(View.GONE);
		} else {
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(tags, holder.imgParent);
		}
		holder.txt_zan.setText("赞 "+item.getFeed_like_count());
		
		holder.txt_pinglun.setText("评论 "+item.getFeed_comment_count());
		// The options icon, which opens the delete popup, is shown only on feeds created by the
		// current user. Other rows hide it, so a recycled row cannot keep a stale listener.
		if(item.getCreater_id().equals(MyApplication.appConfig.getUserId()))
		{
			holder.img_opt.setVisibility(View.VISIBLE);
			holder.img_opt.setOnClickListener(toOptMyFeed(item.getFeed_id(),position));
		}
		else{
			holder.img_opt.setVisibility(View.GONE);
		}
				
		// Feeds of type "2" show a "from" label followed by the activity name, which links to
		// ActivityDetail with the activity id.
		if (item.getType().equals("2")) {
			holder.feed_txt_from.setVisibility(View.VISIBLE);
			holder.feed_txt_fromname.setVisibility(View.VISIBLE);
			holder.feed_txt_from.setText("来自");
			Log.d(TAG,"来自 "+item.getActivity_name());
			holder.feed_txt_fromname.setText(item.getActivity_name());
			holder.feed_txt_fromname.setOnClickListener(toActivityDetail(item.getActivity_id()));
		} else {
			holder.feed_txt_from.setVisibility(View.GONE);
			holder.feed_txt_fromname.setVisibility(View.GONE);
		}
		// All three picture views are hidden first because a recycled row may have any of them
		// visible. The branches below then show at most one.
		holder.img_content.setVisibility(View.GONE);
		holder.grid_three_content.setVisibility(View.GONE);
		holder.grid_two_content.setVisibility(View.GONE);
		if (pics.size() == 0) {
			holder.img_content.setVisibility(View.GONE);
			holder.grid_three_content.setVisibility(View.GONE);
		} else if(pics.size()==1){
			holder.img_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pics.get(0).getPic_url(),
					holder.img_content, option1);
			holder.img_content.setOnClickListener(toLookBigPhoto(pics.get(0).getPic_url()));
		}else{
			feedGridAdapter=new FeedGridAdapter(context, pics);
			// Exactly four pictures go to grid_two_content. Any other count of two or more goes to
			// grid_three_content; for example, 2, 3, 5 or 9 pictures use the three grid.
			if(pics.size()==4){
			holder.grid_two_content.setVisibility(View.VISIBLE);
			holder.grid_two_content.setAdapter(feedGridAdapter);
			}else{
				holder.grid_three_content.setVisibility(View.VISIBLE);
				holder.grid_three_content.setAdapter(feedGridAdapter);
			}
		}
		if(TextUtils.isEmpty(item.getTxt_content()))
		{
			holder.tv_title.setVisibility(View.GONE);
		}
		else{
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(item.getTxt_content());
		}
		
		// is_liked "1" marks the like as selected and disables the like area, so the same feed
		// cannot be liked twice from this row.
		boolean isLike=item.getIs_liked().equals("1")?true:false;
		if(isLike) {
			holder.txt_zan.setSelected(true);
			holder.rl_zan.setEnabled(false);
		}
		else{
			holder.txt_zan.setSelected(false);
			holder.rl_zan.setEnabled(true);
		}
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.img_head, option0);
		// The feed id is stored as a tag so the asynchronous like response can check whether this
		// row still shows the same feed before updating it.
		holder.rl_zan.setTag(item.getFeed_id());
		// The listeners are rebuilt on every bind so each closure captures the item now shown in
		// this recycled row.
		holder.rl_zan.setOnClickListener(toZan(holder,item));
		holder.rl_pl.setOnClickListener(toPinlun(position,item.getFeed_id()));
		holder.rl_share.setOnClickListener(toShare(item));
		holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
		holder.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));
		return convertView;
	}
	
	
	private void findView(Holder holder,View v){
		holder.img_head=(RoundPhoto) v.findViewById(R.id.img_head);
		holder.tv_nickName=(TextView) v.findViewById(R.id.txt_nickname);
		holder.tv_time=(TextView) v.findViewById(R.id.txt_time);
		holder.img_content=(ImageView) v.findViewById(R.id.img_content);
		holder.tv_title=(TextView) v.findViewById(R.id.txt_title);
		holder.rl_zan=(RelativeLayout) v.findViewById(R.id.rl_zan);
		holder.rl_pl=(RelativeLayout) v.findViewById(R.id.rl_pl);
		holder.rl_share=(RelativeLayout) v.findViewById(R.id.rl_share);
		holder.rl_godetail=(RelativeLayout) v.findViewById(R.id.rl_godetail);
		holder.txt_zan=(TextView) v.findViewById(R.id.txt_zan);
		holder.txt_pinglun=(TextView) v.findViewById(R.id.txt_pinglun);
		holder.grid_three_content=(NoScrollGridView) v.findViewById(R.id.grid_three_content);
	    holder.grid_two_content=(NoScrollGridView) v.findViewById(R.id.grid_two_content);
	    holder.feed_txt_from=(TextView) v.findViewById(R.id.feed_txt_from);
		holder.feed_txt_fromname=(TextView) v.findViewById(R.id.feed_txt_fromname);
		holder.img_opt=(ImageView) v.findViewById(R.id.txt_opt);
		holder.imgParent=(LinearLayout) v.findViewById(R.id.img_parent);
		holder.rl_horizontal_divider1=(RelativeLayout)v.findViewById(R.id.rl_horizontal_divider1);
	}
	
	/**
	 * Opens DynamicActivity for the feed under the extra "feedId".
	 */
	private OnClickListener tofeedDetail(final String id){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,DynamicActivity.class);
				intent.putExtra("feedId", id);
				context.startActivity(intent);
			}
		};
	}
	// 赞操作
	private OnClickListener toZan(final Holder holder,final FeedEntity1 item){
		// Sends a like for the captured item, with login required.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The area is disabled at once so repeated taps cannot send duplicate requests
				// while one is in flight. Every branch below except success enables it again.
				holder.rl_zan.setEnabled(false);	
				
				Log.i(TAG,"uid "+MyApplication.appConfig.getUserId());
				Log.i(TAG,"nickname "+MyApplication.appConfig.getUserName());
				if (MyApplication.isLogin()) {
					// The request carries uid and token from the application, like_type "2", and
					// the feed id as like_object_id.
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("uid", MyApplication.appConfig.getUserId());
					map.put("token", MyApplication._instance.getToken());
					map.put("like_type", "2");
					map.put("like_object_id", item.getFeed_id());
					MyPostRequestWithString request=new MyPostRequestWithString("https://api.feedapp.example/bvbfans/like/create",
							new Response.Listener<JSONObject>() {								
								@Override
								public void onResponse(JSONObject arg0) {
									try {
										Log.i(TAG,"赞feed "+arg0.toString());
										StateResponse resp=JSON.parseObject(arg0.toString(), StateResponse.class);
										// State "0" means success: the count is parsed from its
										// string, increased and written back, so "7" becomes "8",
										// and is_liked is set to "1". State "2" hands off to
										// GetToken.go, and any other state shows a toast.
										if(resp.getState().equals("0")){
											int count=Integer.valueOf(item.getFeed_like_count())+1;
											item.setIs_liked("1");
											item.setFeed_like_count(""+count);
											// The entity is always updated, so the next bind shows
											// the new count. The row itself is changed only if it
											// has not been recycled to another feed while the
											// request ran.
											if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
												holder.txt_zan.setText("赞  "+count);
												holder.rl_zan.setEnabled(false);
												holder.txt_zan.setSelected(true);
											}
										}
										else if(resp.getState().equals("2")){
											GetToken.go(context);
											holder.rl_zan.setEnabled(true);											
										}
										else{
											ToastMgr.showShort(context, "点赞异常");
											holder.rl_zan.setEnabled(true);
										}
											
									} catch (Exception e) {
										e.printStackTrace();
										holder.rl_zan.setEnabled(true);
									}
									
								}
							}, new Response.ErrorListener() {
								
								@Override
								public void onErrorResponse(VolleyError arg0) {
									// A network error shows a toast and enables the like area
									// again, so the user can retry.
									try {
										ToastMgr.showShort(context, "网络异常");
										holder.rl_zan.setEnabled(true);
										Log.d(TAG,"网络异常"+arg0.getMessage());
									} catch (Exception e) {
									}
									
								}
							},map);
					MyApplication._instance.addToRequestQueue(request);
				}else {
					goLoginIntent();
					holder.rl_zan.setEnabled(true);
				}
				
			}
		};
	}
	
	private OnClickListener toShare(final FeedEntity1 item){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share picture is the item's own pic_url if that is set, otherwise the first
				// entry of pics, otherwise an empty string.
				String sharePic="";
				if(!TextUtils.isEmpty(item.getPic_url()))
				{
					sharePic=item.getPic_url();
				}
				else if(item.getPics().size()!=0){
					sharePic=item.getPics().get(0).getPic_url();
				}
				// context is cast to MainActivity, so this adapter must be created with a
				// MainActivity for sharing to work.
				CustomShareBoard shareBoard = new CustomShareBoard(
						(MainActivity) context, sharePic, item.getTxt_content(),
						"多萌App-分享你的心情", item.getShare_url());
				shareBoard.showAtLocation(((MainActivity) context).getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		};
	}
		
	/**
	 * While logged in, the tapped position is first passed to the fragment, then
	 * CommentListActivity opens. It receives a bundle under "comment" with comment_type "2" and
	 * the feed id.
	 */
	private OnClickListener toPinlun(final int position,final String id){
		return new OnClickListener() {
			public void onClick(View arg0) {
				 if(MyApplication.isLogin())
				 {
					 fg.setPosition(position);
					 Intent commentIntent=new Intent(context,CommentListActivity.class);
					 Bundle bundle=new Bundle();
					 bundle.putString("comment_type", "2");
					 Log.d("ShouYeFeedItemFragment", "feedid"+id);
					 bundle.putString("comment_object_id", id);	
					 commentIntent.putExtra("comment", bundle);
					 context.startActivity(commentIntent);					 
				 }
				 else{
					 goLoginIntent();
				 }
			}
		};
		
	}
	
	/**
	 * Opens PhotoActivity with a one-element URL list and start index 0.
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
	 * Opens OtherFansActivity for the feed's creator; users who are not logged in are sent to the
	 * login screen instead.
	 */
	private OnClickListener goUserInfo(final String id){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.isLogin())
				{
					Intent intent=new Intent(context,OtherFansActivity.class);
					intent.putExtra("userId", id);
					context.startActivity(intent);
				}
				else{
					goLoginIntent();
				}
			}
		};
	}
	
	/**
	 * Opens ActivityDetail with the activity id under "activityId".
	 */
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
	
	
	/**
	 * Records which feed and row the popup refers to, then slides in the popup content and shows
	 * the popup at the bottom of rootView.
	 */
	private OnClickListener toOptMyFeed(final String id, final int pos) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_feedId=id;
				_position=pos;
				ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
				pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
		};
	}
	
	/**
	 * Reads _feedId when the button is tapped, so it deletes whichever feed last opened the popup.
	 */
	private OnClickListener todelFeed() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "_id " + _feedId);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", MyApplication.appConfig.getUserId());
				map.put("token", MyApplication.instace().getToken());
				map.put("feed_id", _feedId);
				Log.d(TAG, "删除feed map " + _feedId);
				MyPostRequestWithString request = new MyPostRequestWithString(
						"https://api.feedapp.example/bvbfans/feed/del",
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								try {
									Log.d(TAG, "删除arg0 " + arg0.toString());
									StateResponse resp=JSON.parseObject(arg0.toString(), StateResponse.class);
									// Only state "0" removes the row, refreshes the list and
									// closes the popup. Other states and network errors are only
									// logged, and the popup stays open.
									if(resp.getState().equals("0")){
										// The removal uses the stored index, which assumes the
										// list has not been reordered or shortened since the popup
										// was opened.
										list.remove(_position);
										ShouYeFeedItemAdapter3.this.notifyDataSetChanged();
										pop.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								try {
									Log.d(TAG, "网络异常 " + arg0.getMessage());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}, map);
				MyApplication.instace().addToRequestQueue(request);
			}
		};
	}
	
	/**
	 * Closes the popup and clears the slide-in animation so it can start fresh the next time the
	 * popup opens.
	 */
	private OnClickListener cancelDel() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		};
	}
	
	/**
	 * Shared by every action that requires a logged-in user.
	 */
	private void goLoginIntent(){
		Intent intent=new Intent(context,Login1Activity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Splits the identity string on commas and maps each part to an icon, skipping parts that have
	 * none. For example, "1,8" with gender "2" gives the icon_chairman and icon_female_members
	 * drawables.
	 */
	private List<Drawable> initUserTag(String userTag,String gender) {
		List<Drawable> list = null;
		if (TextUtils.isEmpty(userTag)) {
			list = null;
		} else {
			list = new ArrayList<Drawable>();
			String[] args = userTag.split(",");
			for (int i = 0,t=args.length; i < t; i++) {
				Drawable tag = getTag(args[i],gender);
				if (tag != null) {
					list.add(tag);
				}
			}
		}

		return list;
	}
	

	private Drawable getTag(String tag,String gender) {
		Drawable t = null;
		// Each part is parsed as an integer. Values 1 to 7 choose a fixed icon and 8 depends on
		// gender; any other number leaves the result null, so initUserTag skips it.
		switch (Integer.valueOf(tag)) {
		case 1:
			t = context.getResources().getDrawable(
					R.drawable.icon_chairman);
			break;
		case 2:
			t = context.getResources().getDrawable(
					R.drawable.icon_eam_coaching_staff);
			break;
		case 3:
			t = context.getResources().getDrawable(
					R.drawable.icon_the_captain);
			break;
		case 4:
			t = context.getResources().getDrawable(
					R.drawable.icon_cheerleader);
			break;
		case 5:
			t = context.getResources().getDrawable(
					R.drawable.icon_management_council);
			break;
		case 6:
			t = context.getResources().getDrawable(
					R.drawable.icon_the_board);
			break;
		case 7:
			t = context.getResources().getDrawable(
					R.drawable.icon_team_members);
			break;
		case 8:
			t = getDefaultTag(tag, gender);
			break;
		}
		return t;
	}
	
	/**
	 * Gender "1" gives the male members icon and "2" the female one; any other value yields null,
	 * so the tag is dropped.
	 */
	private Drawable getDefaultTag(String tag,String gender){
		Drawable t=null;
		if(gender.equals("1")){
			t=context.getResources().getDrawable(
					R.drawable.icon_male_members);
		}
		else if(gender.equals("2")){
			t=context.getResources().getDrawable(
					R.drawable.icon_female_members);
		}		
		return t;
	}
    
    /**
     * Clears the strip first, because a recycled row still holds the previous feed's icons. It
     * then adds one wrap-content ImageView per drawable, with a right margin of 10 pixels, using
     * the drawable as the view's background.
     */
    private void setTagOnView(List<Drawable> list,LinearLayout group) {
    	group.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, "for循环" + i);
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			img.setLayoutParams(lp);
			img.setBackgroundDrawable(list.get(i));
			group.addView(img);
		}

	}
}
