/*
 * Grid adapter that reads the shared Bimp.tempSelectBitmap list on every call, showing each chosen
 * image and a trailing add cell until nine images exist.
 */
package com.torverex.duomeng.publishadapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torverex.duomeng.R;
import com.torverex.duomeng.photoutils.Bimp;

/**
 * 发布页图片网格：已选图片，不足9张时最后一格为添加按钮
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Handler handler;

	public GridAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	/** 已选图片有变化，通知发布页刷新网格 */
	public void update() {
		// Sends what=1 to the given handler; the publish screen must handle that code for the grid
		// to refresh.
		handler.sendEmptyMessage(1);
	}

	@Override
	public int getCount() {
		int size = Bimp.tempSelectBitmap.size();
		// Size 3 gives 4 cells with the fourth as the add button; size 9 or more gives 9 cells and
		// no add button.
		return size < 9 ? size + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing image, so it yields null there.
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap
				.get(position) : null;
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
		ImageView image = (ImageView) convertView;
		// True only while fewer than nine images exist, because with nine the last position is 8.
		if (position == Bimp.tempSelectBitmap.size()) { // 添加按钮
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
		}
		return convertView;
	}
}
