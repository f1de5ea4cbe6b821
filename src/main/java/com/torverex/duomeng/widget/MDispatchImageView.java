/*
 * An ImageView whose constructors and touch handling pass straight to ImageView, so it behaves as
 * a plain ImageView.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MDispatchImageView extends ImageView{
	
	private int downY;
	private int upY;
	private int cancelY;
	
	private final String TAG = "MDispatchImageView";
	
	private boolean enabled = true;
	
	public MDispatchImageView(Context context) {
		super(context);
	}
	
	public MDispatchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MDispatchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// No change to the default handling; touches are consumed or passed on exactly as
		// ImageView decides.
		return super.onTouchEvent(event);
	}

}
