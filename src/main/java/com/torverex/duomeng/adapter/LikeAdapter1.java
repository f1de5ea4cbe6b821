/*
 * Lists the users who liked a feed. getView pulls avatar, name, like time and user id from a
 * GoodEntity and passes them to bindUser. Subclasses can call bindUser to fill the same row layout
 * from other data. A tap on the avatar opens that user's page when logged in, or the login screen
 * when not.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.GoodEntity;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.List;

/**
 * 动态详情的赞列表：头像、昵称、赞的时间；点头像进用户主页
 */
public class LikeAdapter1 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GoodEntity> list;
	private DisplayImageOptions option = ImageOptionsUtil.getOption(0);

	public LikeAdapter1(Context context, List<GoodEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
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
		GoodEntity entity = list.get(position);
		return bindUser(convertView, parent, entity.getLike_subject_avatar(),
				entity.getLike_subject_name(), entity.getLike_time(),
				entity.getLike_subject_id());
	}

	/** 填充一行用户：time 为秒 */
	protected View bindUser(View convertView, ViewGroup parent,
			String avatar, String name, String time, String userId) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feed_user, parent, false);
		}
		// time is in seconds, so it is multiplied by 1000. For example, "1500000000" becomes
		// 1500000000000 ms. An empty time shows blank, and non-numeric text throws
		// NumberFormatException.
		RoundPhoto img_head = (RoundPhoto) convertView
				.findViewById(R.id.img_feed_user_head);
		((TextView) convertView.findViewById(R.id.txt_feed_user_name))
				.setText(name);
		((TextView) convertView.findViewById(R.id.txt_feed_user_time))
				.setText(TextUtils.isEmpty(time) ? "" : TimeUtil
						.formatTimeString(Long.parseLong(time) * 1000));
		ImageLoader.getInstance().displayImage(avatar, img_head, option);
		// The listener is set on every bind so a recycled row opens the user it now shows.
		img_head.setOnClickListener(goUserInfo(userId));
		return convertView;
	}

	/** 进用户主页，未登录去登录 */
	private OnClickListener goUserInfo(final String id) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				// Login is checked at tap time, so logging in after the list was drawn takes
				// effect at once.
				if (MyApplication.isLogin()) {
					it = new Intent(context, OtherFansActivity.class);
					it.putExtra("userId", id);
				} else {
					it = new Intent(context, Login1Activity.class);
				}
				context.startActivity(it);
			}
		};
	}
}
