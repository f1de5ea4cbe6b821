/*
 * A confirm tip with OK, cancel and a background area. Each click sends a message to the Handler
 * given at construction, 0 for OK and 1 for cancel or a background tap, and then hides the tip.
 * isShow is static, so it is shared by every Tip: while one is shown, show on another instance
 * does nothing. A delayed dismiss is available through hideRefreshViewAttime.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torverex.duomeng.R;

public class Tip extends RelativeLayout implements android.view.View.OnClickListener {

	/**
	 * Static, so all Tip instances share one shown state.
	 */
	public static boolean isShow;

	private Button btn_ok, btn_cancel;
	private RelativeLayout rl_bg;
	private TextView txt_tip_content;
	private Handler mHander;

	public Tip(Context context, Handler hander) {
		super(context);
		this.mHander = hander;
		 loadView(context);
	}

	/**
	 * Inflates nothing and sets no Handler; setContent and the click handling rely on fields that
	 * only the Handler constructor fills.
	 */
	public Tip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Tip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void loadView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so the layout becomes a child of this tip.
		View v = inflater.inflate(R.layout.view_show_tip, this, true);
		View in_tip = v.findViewById(R.id.in_tip);
		initView(in_tip);

	}

	/**
	 * 设置提示文字
	 * @param str
	 */
	public void setContent(String str) {
		txt_tip_content.setText(str);
	}

	/**
	 * 初始化控件
	 * @param v
	 */
	private void initView(View v) {
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		txt_tip_content = (TextView) v.findViewById(R.id.txt_tip_content);
		// Looked up on the whole tip, not inside in_tip.
		rl_bg = (RelativeLayout) findViewById(R.id.rl_show_tips);
		rl_bg.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	public void dismiss() {
		if (isShow) {
			isShow = false;
			setVisibility(View.GONE);
			clearAnimation();
		}
	}

	public void show() {
		// If another Tip has already set the shared flag, this view's visibility stays as it is.
		if (!Tip.isShow) {
			Tip.isShow = true;
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The screen holding this tip is closing: a tip still shown goes with it, so the shared flag
	 * does not stay set for the tips of later screens.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismiss();
	}

	public void hideRefreshViewAttime(long time) {
		if (Tip.isShow) {
			// The Handler binds to the calling thread's Looper, so this must be called on a thread
			// that has one. For example, 2000 dismisses about 2 s later. dismiss checks the flag
			// again, so a tip already closed is left alone.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dismiss();
				}
			}, time);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_cancel:// 取消
			mHander.obtainMessage(1).sendToTarget();
			dismiss();
			break;
		case R.id.btn_ok:// 确定
			mHander.obtainMessage(0).sendToTarget();
			dismiss();
			break;
		// A tap on the background counts as cancel and sends 1.
		case R.id.rl_show_tips:
			mHander.obtainMessage(1).sendToTarget();
			dismiss();
			break;
		}
	}
}
