/*
 * An ImageView drawn through a circular clip. The XML constructor keeps a scaleType given in the
 * layout and otherwise uses CENTER_CROP, as the code constructor always does.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形显示（未指定scaleType时按centerCrop铺满）。
 */
public class RoundPhoto extends ImageView {

	/**
	 * Reused on every draw, so onDraw allocates nothing.
	 */
	private Path path = new Path();

	public RoundPhoto(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public RoundPhoto(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundPhoto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		path.reset();
		// The circle is centred in the view, with the shorter side as its diameter: a 120×80 view
		// gets radius 40.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
