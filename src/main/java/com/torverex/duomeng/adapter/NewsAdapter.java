/*
 * Binds NewsEntity items to item_news1 rows showing title, digest, comment count, picture and a
 * strip of tag chips built from a comma-separated string. Tapping the comment count opens
 * CommentListActivity for that news item when the user is logged in, after passing the row
 * position to the fragment given through setParent; otherwise it opens the login screen. setParent
 * must therefore be called before a logged-in user taps a count.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.fragment.ShouYeNewsItemFragment;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.utils.ImageOptionsUtil;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<NewsEntity> list;
	private LayoutInflater inflater;

	private ShouYeNewsItemFragment fg;

	private DisplayImageOptions option1;

	public NewsAdapter(Context context, List<NewsEntity> list) {
		super();
		this.context = context;
		this.list = list;
		option1 = ImageOptionsUtil.getOption(100);
		this.inflater = LayoutInflater.from(context);
	}

	public void setParent(ShouYeNewsItemFragment fg) {
		this.fg = fg;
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
			convertView = inflater.inflate(R.layout.item_news1, null);
			holder = new Holder();
			findView(holder, convertView);
			convertView.setTag(holder);
		}
		NewsEntity item = list.get(position);
		holder.news_title.setText(item.getTitle());
		holder.news_content.setText(item.getDigest());
		holder.news_comment_num.setText(item.getComment_count());
		// The tag string is split on commas with one chip per piece, e.g. "a,b" yields two chips;
		// the strip is hidden when the string is null or empty.
		String tag = item.getTag();
		if (TextUtils.isEmpty(tag)) {
			holder.tagParent.setVisibility(View.GONE);
		} else {
			holder.tagParent.setVisibility(View.VISIBLE);
			String args[] = tag.split(",");
			// Recycled rows still hold the previous item's chips, so they are cleared before the
			// new ones are added.
			holder.tagParent.removeAllViews();
			for (int i = 0; i < args.length; i++) {
				TextView txt = new TextView(context);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Spaces pad the chip text inside its rounded background; setTextSize(9) is in
				// scaled pixels and the 4 right margin is in pixels.
				txt.setText(" " + args[i] + " ");
				lp.rightMargin = 4;
				txt.setGravity(Gravity.CENTER);
				txt.setTextColor(context.getResources().getColor(R.color.txt_content));
				txt.setTextSize(9);
				txt.setBackgroundResource(R.drawable.btn_radius_black_shape);
				txt.setLayoutParams(lp);
				holder.tagParent.addView(txt);

			}
		}
		// A new listener is set on every bind so a recycled row carries the current position and
		// id, not those of the item it showed before.
		holder.news_comment_num.setOnClickListener(toPinlun(position, item.getId()));
		ImageLoader.getInstance().displayImage(item.getPicture_url(),
				holder.news_icon, option1);
		return convertView;
	}

	class Holder {
		TextView news_title;
		ImageView news_icon;
		TextView news_content;
		TextView news_comment_num;
		LinearLayout tagParent;
	}

	private void findView(Holder holder, View v) {
		holder.news_comment_num = (TextView) v.findViewById(R.id.news_comment_num);
		holder.news_content = (TextView) v.findViewById(R.id.news_content);
		holder.news_icon = (ImageView) v.findViewById(R.id.news_icon);
		holder.news_title = (TextView) v.findViewById(R.id.news_title);
		holder.tagParent = (LinearLayout) v.findViewById(R.id.tag_parent);
	}

	/**
	 * The bundle goes under the "comment" extra with comment_type "0" and the item's id as
	 * comment_object_id; position and id are captured at bind time.
	 */
	private OnClickListener toPinlun(final int position, final String id) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					fg.setPosition(position);
					Intent commentIntent = new Intent(context, CommentListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("comment_type", "0");
					bundle.putString("comment_object_id", id);
					commentIntent.putExtra("comment", bundle);
					context.startActivity(commentIntent);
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

}
