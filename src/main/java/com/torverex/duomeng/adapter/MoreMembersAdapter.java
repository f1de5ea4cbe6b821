/*
 * Binds a list of UserEntity members to item_members rows, each with a round avatar, a nickname,
 * an attention button and a strip of role icons. getView reuses a Holder stored as the row's tag.
 * It then asks initUserTag to turn the comma-separated identity codes into drawables through
 * getTag and getDefaultTag, and setTagOnView rebuilds the icon strip from them. An avatar tap
 * opens OtherFansActivity for that user when MyApplication reports a login, and Login1Activity
 * otherwise; the attention button only shows a toast with the user id.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.UserEntity;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.ArrayList;
import java.util.List;

public class MoreMembersAdapter extends BaseAdapter{
	
	private List<UserEntity> list;
	private Context context;
	private LayoutInflater inflater;
	
	class Holder{
		RoundPhoto img_member_icon;
		TextView txt_member_name;
		Button btn_atten;
		LinearLayout imgParent;
	}
	public MoreMembersAdapter(Context context,List<UserEntity> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
		// A recycled view that carries no Holder tag is treated like no view at all and is
		// replaced by a fresh inflation.
		if(convertView == null || convertView.getTag() == null){
			convertView = inflater.inflate(R.layout.item_members, parent, false);
			holder = new Holder();
			findView(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		UserEntity item = list.get(position);
		String userTag = item.getIdentity();
		List<Drawable> tags = initUserTag(userTag,item.getGender());
		// initUserTag returns null for an empty identity, and an empty list when no code maps to
		// an icon (for example "9"); either case hides the strip.
		if(tags == null || tags.size() == 0){
			holder.imgParent.setVisibility(View.GONE);
		}else{
			holder.imgParent.setVisibility(View.VISIBLE);
			setTagOnView(tags,holder.imgParent);
		}
		holder.txt_member_name.setText(item.getNick_name());
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.img_member_icon);
		// Both listeners are set again on every bind, so a recycled row never keeps the previous
		// member's user id.
		holder.btn_atten.setOnClickListener(toAtten(item.getUser_id()));
		holder.img_member_icon.setOnClickListener(goUserInfo(item.getUser_id()));
		return convertView;
	}

	private void findView(Holder holder, View v) {
		holder.img_member_icon=(RoundPhoto) v.findViewById(R.id.img_member_icon);
		holder.txt_member_name=(TextView) v.findViewById(R.id.txt_member_name);
		holder.btn_atten=(Button) v.findViewById(R.id.btn_atten);
		holder.imgParent = (LinearLayout) v.findViewById(R.id.img_parent);
	}
	
	private View.OnClickListener toAtten(final String uid) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastMgr.showShort(context, "uid="+uid);
			}
		};
	}

	private View.OnClickListener goUserInfo(final String id){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login check runs at tap time, not at bind time, so a login made after the
				// list was drawn takes effect.
				if(MyApplication.isLogin()){
					Intent intent = new Intent(context,OtherFansActivity.class);
					intent.putExtra("userId", id);
					context.startActivity(intent);
				}else{
					goLoginIntent();
				}
			}
		};
	}
	
	private void goLoginIntent() {
		Intent intent = new Intent(context,Login1Activity.class);
		context.startActivity(intent);
	}
	
	private List<Drawable> initUserTag(String userTag,String gender){
		List<Drawable> tags = null;
		if(TextUtils.isEmpty(userTag)){
			/**
			 *  为空 则不显示标签
			 */
			tags = null;
		}else{
			/**
			 *  非空 则将所有拥有标签都加入到List里面   
			 */
			tags = new ArrayList<Drawable>();
			// Each comma-separated piece goes through getTag; "1,3" gives the chairman and captain
			// icons in that order, while codes without an icon yield null and are skipped.
			String[] tag = userTag.split(",");
			for(String str : tag){
				Drawable drwable = getTag(str,gender);
				if(drwable != null){
					tags.add(drwable);
				}
			}
		}
		return tags;
	}
	
	/**
	 * 根据自定的标记Tag判断返回什么样的图片
	 * 
	 * ==== 1  = 主席；2 = 教练组；3 = 队长；4 = 拉拉队；5= 理事会；6 = 董事会；7 = 队员；8 = 按性别的默认标签
	 * 
	 * 
	 * @param userTag
	 * @return
	 */
	@SuppressWarnings("static-access")
	private Drawable getTag(String userTag,String sex){
		Drawable drawable = null;
		// Integer.valueOf needs a bare number, so a piece such as " 3" from "1, 3" throws
		// NumberFormatException and aborts the whole row bind.
		int tag = Integer.valueOf(userTag);
		switch (tag) {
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
			// Code 8 falls back to the gender icon, so it can still produce null.
			drawable = getDefaultTag(userTag,sex);
			break;
		default:
			break;
		}
		
		return drawable;
	}
	
	/**
	 * 根据性别 获取 不同的Tag显示
	 * @param userTag
	 * @param sex
	 * @return
	 */
	@SuppressWarnings("static-access")
	private Drawable getDefaultTag(String userTag,String sex){
		Drawable drwable = null;
		// sex must be non-null because equals is called on it; any value other than "1" or "2"
		// returns null.
		if(sex.equals("1")){
			//男
			drwable = context.getResources().getDrawable(R.drawable.icon_male_members);
		} else if (sex.equals("2")) {
			//女
			drwable = context.getResources().getDrawable(R.drawable.icon_female_members);
		}
		return drwable;
	}
	
	/***
	 * 设置属于LinearLayout底部LinearLayout图片显示
	 * @param tags
	 */
	private void setTagOnView(List<Drawable> tags,LinearLayout group){
		// Rows are recycled, so the old icons must be cleared first; otherwise the previous
		// member's tags would stay beside the new ones.
		group.removeAllViews();
		for(int i=0 ; i<tags.size() ; i++){
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is in pixels, not dp, so the space between icons changes with screen
			// density.
			lp.rightMargin = 10;
			img.setLayoutParams(lp);
			// The drawable is set as the background of a wrap_content ImageView, so each icon
			// takes its size from the drawable itself.
			img.setBackgroundDrawable(tags.get(i));
			group.addView(img);
		}
	}

}
