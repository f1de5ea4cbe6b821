/*
 * A single indicator dot: it inflates a layout holding one ImageView, sizes it 10 dp square, and
 * swaps the background drawable when the selected state changes. Its layout params are
 * LinearLayout params with a 9 dp left margin, so the dot expects to sit in a LinearLayout row of
 * dots.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.CommonMethods;

public class PointView extends RelativeLayout {

	/** 点的尺寸 */
	public static final int VIEW_DIP_SIZE = 10;
	/**
	 * Index 0 is drawn when selected and index 1 when not.
	 */
	private static final int[] BGS = { R.drawable.dot_pindaotitile,
			R.drawable.dot_normal };

	private ImageView iv_point;
	private int viewSize;

	public PointView(Context context) {
		super(context);
		init();
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.point_view, null);
		iv_point = (ImageView) view.findViewById(R.id.iv_point);
		viewSize = CommonMethods.dipTopx(getContext(), VIEW_DIP_SIZE);
		// The inflated layout is added at viewSize × viewSize pixels.
		addView(view, viewSize, viewSize);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewSize, viewSize);
		params.setMargins(CommonMethods.dipTopx(getContext(),
				VIEW_DIP_SIZE - 1), 0, 0, 0);
		setLayoutParams(params);
	}

	/**
	 * super is not called, so View's own selected state stays unchanged; only the dot's background
	 * changes.
	 */
	@Override
	public void setSelected(boolean selected) {

		if (selected) {
			iv_point.setBackgroundResource(BGS[0]);
		} else {
			iv_point.setBackgroundResource(BGS[1]);
		}
	}

}
