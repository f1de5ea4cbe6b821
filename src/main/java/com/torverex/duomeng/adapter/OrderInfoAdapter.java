/*
 * Adapter over plain strings: each row shows one string in a single TextView, and a null list
 * gives zero rows.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torverex.duomeng.R;

import java.util.List;

/**
 * 订单信息弹窗（AddPopWindow）的列表：每行一条文字。
 */
public class OrderInfoAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public OrderInfoAdapter(Context context, List<String> list) {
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
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// The row is inflated only when there is no view to recycle; recycled rows just get
			// new text.
			v = inflater.inflate(R.layout.adapter_order_info, parent, false);
		}
		((TextView) v.findViewById(R.id.tv)).setText(list.get(position));
		return v;
	}
}
