/*
 * Binds a list of MsgEntity messages into ListView rows built from item_msg, showing each sender's
 * nick name, avatar, message text and formatted time. getView reuses a recycled row when it
 * carries a Holder tag; otherwise it inflates a new row, caches its child views in a Holder and
 * fills the fields from the entity at that position.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.model.MsgEntity;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<MsgEntity> list;
	private LayoutInflater inflater;

	public MsgAdapter(Context context, List<MsgEntity> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
		// A view is reused only when it carries a Holder; any other view is replaced by a fresh
		// inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_msg, null);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_des);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.img_head = (RoundPhoto) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		}
		MsgEntity item = list.get(position);
		holder.txt_content.setText(item.getMessage_content());
		// create_time must be a decimal integer string or parseLong throws; it is scaled by 1000
		// before formatting, e.g. "1700" becomes 1700000.
		holder.txt_time.setText(TimeUtil.formatTimeString(Long.parseLong(item
				.getCreate_time()) * 1000));
		holder.txt_name.setText(item.getFrom_nick_name());
		ImageLoader.getInstance().displayImage(item.getFrom_avatar(), holder.img_head);
		return convertView;
	}

	class Holder {
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		RoundPhoto img_head;
	}
}
