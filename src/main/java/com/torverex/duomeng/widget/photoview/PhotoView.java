/*
 * An ImageView set to FIT_CENTER in both constructors, so the whole picture shows centred and
 * scaled to fit.
 */
package com.torverex.duomeng.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图用的ImageView：图片居中完整显示。
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
