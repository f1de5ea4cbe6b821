/*
 * Renders a user's own feed as a timeline in a ListView, one item_time_line row per FeedEntity1.
 * Each bind sets the text, then shows the first picture, with a count label when there are
 * several, and then decides whether the row opens a new date group by comparing its formatted date
 * with the row above. Rows are recycled through a Holder stored as the view tag, so each branch
 * sets visibility explicitly rather than relying on the row's previous state.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedImageItem;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.TimeUtil;

import java.util.List;

public class MyFeedAdapter extends BaseAdapter {

	private final String TAG = "MyFeedAdapter";

	private Context context;
	private List<FeedEntity1> list;
	private LayoutInflater inflater;

	private String timeTag = "";

	private int index = 0;

	private int currentIndex = 0;

	private DisplayImageOptions option0 = ImageOptionsUtil.getOption(100);

	public MyFeedAdapter(Context context, List<FeedEntity1> list) {
		super();
		this.context = context;
		this.list = list;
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
		Holder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			// Inflating against parent with attachToRoot false keeps the layout's own row
			// parameters without adding the view to the list itself.
			convertView = inflater.inflate(R.layout.item_time_line, parent, false);
			holder = new Holder();
			findView(holder, convertView);
			convertView.setTag(holder);
		}
		FeedEntity1 item = list.get(position);
		holder.txt_des.setText(item.getTxt_content());
		
		// getPics must not return null; with no pictures the image and count are hidden and the
		// content area takes the comon_gray colour instead of the transport colour.
		List<FeedImageItem> pics = item.getPics();
		if (pics.size() == 0) {
			holder.img_pics.setVisibility(View.GONE);
			holder.txt_num.setVisibility(View.GONE);
			holder.rl_content.setBackgroundColor(context.getResources().getColor(
					R.color.comon_gray));
		} else {
			// The count label appears only for two or more pictures, built from the list size;
			// only the first picture's URL is loaded into the image.
			if (pics.size() == 1) {
				holder.txt_num.setVisibility(View.GONE);
			} else {
				holder.txt_num.setVisibility(View.VISIBLE);
				holder.txt_num.setText("共" + pics.size() + "张");
			}
			holder.rl_content.setBackgroundColor(context.getResources().getColor(
					R.color.transport));
			holder.img_pics.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pics.get(0).getPic_url(),
					holder.img_pics, option0);
		}
		String time = TimeUtil.getActivitiesDate2(Long.parseLong(item
				.getCreate_time()) * 1000);
		// Inserts a line break after the 月 character so the date spans two lines; time itself
		// stays unchanged for the comparison below.
		String _time = time.replace("月", "月\n");
		holder.txt_my_time.setText(_time);

		// The first row shows its date; each later row hides its date, timeline marker and divider
		// when its formatted date equals the previous row's, so rows with equal dates must sit
		// next to each other to form one group. For example, two adjacent rows whose timestamps
		// format to the same date show that date only on the first.
		if (position == 0) {
			holder.txt_my_time.setVisibility(View.VISIBLE);
			holder.v_divider.setVisibility(View.GONE);
			holder.txt_my_time.setText(_time);
		} else {
			FeedEntity1 oitem = list.get(position - 1);
			String otime = TimeUtil.getActivitiesDate2(Long.parseLong(oitem
					.getCreate_time()) * 1000);
			if (time.equals(otime)) {
				holder.img_timeline.setVisibility(View.GONE);
				holder.txt_my_time.setVisibility(View.GONE);
				holder.v_divider.setVisibility(View.GONE);
			} else {
				holder.v_divider.setVisibility(View.VISIBLE);
				holder.img_timeline.setVisibility(View.VISIBLE);
				holder.txt_my_time.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class Holder {
		ImageView img_pics;
		TextView txt_des;
		TextView txt_my_time;
		TextView txt_num;
		RelativeLayout rl_content;
		View v_divider;
		ImageView img_timeline;
	}

	private void findView(Holder holder, View v) {
		holder.img_timeline = (ImageView) v.findViewById(R.id.img_time_line);
		holder.img_pics = (ImageView) v.findViewById(R.id.img_pics);
		holder.txt_des = (TextView) v.findViewById(R.id.txt_des);
		holder.txt_my_time = (TextView) v.findViewById(R.id.txt_my_time);
		holder.txt_num = (TextView) v.findViewById(R.id.txt_num);
		holder.v_divider = v.findViewById(R.id.v_divider);
		holder.rl_content = (RelativeLayout) v.findViewById(R.id.rl_content);

	}
}
