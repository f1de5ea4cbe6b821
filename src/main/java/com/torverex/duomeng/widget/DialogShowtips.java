/*
 * Tip overlay that shows a message with an ok or error icon, fading in on show. Only the
 * constructor taking type and content inflates the layout, fills the text and icon and loads the
 * animations, and show, dismiss and the delayed hide all rely on them. Visibility is tracked in a
 * static flag shared by every instance, so while one tip counts as shown, show on another does
 * nothing.
 */
package com.torverex.duomeng.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torverex.duomeng.R;

/**
 * 封装和显示提示信息tips
 *
 * 
 */
public class DialogShowtips extends RelativeLayout implements View.OnClickListener {

	private String content;
	private TextView txt_content,txt_icon;
	private RelativeLayout rl_bg;
	/** 是否显示 */
	public static boolean isShow;
	private Animation fadein ;
	private Animation fadeout;

	public DialogShowtips(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public DialogShowtips(Context context,int type,String content) {
		super(context);
		loadView(context, type,content );
	}

	public DialogShowtips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	private void loadView(Context context,int type,String content) {
		
		View parent = LayoutInflater.from(context).inflate(
				R.layout.view_show_tips, this, true);
		View view = parent.findViewById(R.id.in_tip);
		initView(view,type,content);
		initializeAnimation();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            展示信息的view
	 * @param content
	 *            内容
	 * @param type
	 *            = 1 显示绿色对号 =2 显示红色叉号
	 */
	private void initView(View view, int type, String content) {

		txt_content = (TextView) view.findViewById(R.id.txt_tip_content);
		txt_icon = (TextView) view.findViewById(R.id.txt_tip_icon);
		
		// Types other than 1 or 2 set neither text nor icon, leaving whatever the layout supplies.
		if (type == 1) {
			txt_content.setText(content);
			txt_icon.setBackgroundResource(R.drawable.img_ok);
			
		} else if (type == 2) {
			txt_content.setText(content);
			txt_icon.setBackgroundResource(R.drawable.img_error);
		}

		// 点击背景，关闭界面的监听
		rl_bg = (RelativeLayout) findViewById(R.id.rl_show_tips);
		rl_bg.setOnClickListener(this);
	}

	/**
	 * 初始化动画
	 */
	private void initializeAnimation() {
		fadein = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		fadeout = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_out);

	}

	/**
	 * 关闭提示
	 */
	public void dismiss() {
		// The guard makes repeated calls, such as a tap followed by a delayed hide, do nothing
		// after the first.
		if (isShow) {
			isShow = false;
			setVisibility(View.GONE);
			clearAnimation();
			startAnimation(fadeout);
		}
	}

	/**
	 * Show this menu view.
	 */
	public void show() {
		if (!isShow) {
			isShow = true;
			startAnimation(fadein);
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 几秒钟后自动调用执行dismiss方法
	 */
	public void hideRefreshViewAttime(long time) {

		// Schedules only if already shown, so call show first; time is in milliseconds, and the
		// Handler posts to the looper of the calling thread.
		if (isShow) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					dismiss();
				}
			}, time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_show_tips:

			dismiss();
			break;

		default:
			break;

		}
	}

}
