/*
 * A waiting overlay that inflates its layout into itself and toggles its own visibility. An empty
 * click listener on the background consumes taps, so views underneath get none while the overlay
 * shows. The isShown flag makes repeated show or dismiss calls no-ops.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torverex.duomeng.R;

public class RefreshView extends RelativeLayout {

	private static final String DEFAULT_MSG = "请稍候...";

	/**
	 * Starts false; ShowWaitingView sets the view GONE right after creating it, so the flag and
	 * visibility agree.
	 */
	private boolean isShown;

	private RelativeLayout refreshBackgroundRl;

	public RefreshView(Context context) {
		super(context);
		loadView(context);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 loadView(context);
	}

	private void loadView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_refresh, this, true);
		refreshBackgroundRl = (RelativeLayout) findViewById(R.id.rl_refresh_bg);
		// A clickable view consumes the touch, so taps do not fall through to views below.
		refreshBackgroundRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
	}

	private void initializeAnimation() {
	}
	

	public void dismiss() {
		// Acts only on a shown → hidden change, so a second dismiss does nothing.
		if (isShown) {
			isShown = false;
			setVisibility(View.GONE);
		}
	}

	public void show() {
		show(DEFAULT_MSG);
	}

	public void show(String msg) {
		if (!isShown) {
			isShown = true;
			setVisibility(View.VISIBLE);
		}
	}

}
