/*
 * Lists fan organizations with logo, name and city. A Holder kept in each row's tag saves repeated
 * view lookups. getObject returns the same element as getItem, already typed.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.model.OrganizationEntity;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.List;

/**
 * 组织（球迷会）列表 Adapter
 */
public class OrgAdapter extends BaseAdapter {
	private List<OrganizationEntity> list;
	private LayoutInflater inflater;
	private DisplayImageOptions option1 = ImageOptionsUtil.getOption(1);

	/**
	 * Caches the three row views so recycled rows skip findViewById.
	 */
	class Holder {
		RoundPhoto img_org_logo;
		TextView txt_org_name;
		TextView txt_org_des;
	}

	public OrgAdapter(Context context, List<OrganizationEntity> list) {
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

	public OrganizationEntity getObject(int position) {
		return list.get(position);
	}

	// 调用方按行id取数据，行id即位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view without a tag is inflated again rather than cast, which avoids a null
		// holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_org, parent, false);
			holder = new Holder();
			holder.img_org_logo = (RoundPhoto) convertView.findViewById(R.id.img_org_logo);
			holder.txt_org_name = (TextView) convertView.findViewById(R.id.txt_org_name);
			holder.txt_org_des = (TextView) convertView.findViewById(R.id.txt_org_des);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		OrganizationEntity org = list.get(position);
		ImageLoader.getInstance().displayImage(org.getLogo(), holder.img_org_logo, option1);
		holder.txt_org_name.setText(org.getName());
		// The description line shows the city.
		holder.txt_org_des.setText(org.getCity());
		return convertView;
	}
}
