/*
 * Grid for the publish screen: one cell per selected bitmap, then an add tile at the end. The
 * caller owns the list and must call notifyDataSetChanged after changing it.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torverex.duomeng.R;

import java.util.List;

/**
 * 发布内容的图片网格：已选图片，最后一格为添加按钮
 */
public class GridViewPublishAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Bitmap> list;

	public GridViewPublishAdapter(Context context, List<Bitmap> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The extra cell is the add tile. For example, 3 bitmaps give 4 cells, and position 3 is
		// the tile.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add tile has no item, so it returns null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publish_pic, parent, false);
		}
		// The cast assumes the root of item_publish_pic is an ImageView.
		ImageView image = (ImageView) convertView;
		if (position == list.size()) { // 添加按钮
			// Both branches set a scale type because a recycled cell may have been the other kind.
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(list.get(position));
		}
		return convertView;
	}
}
