package com.torverex.duomeng.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torverex.duomeng.R;

/**
 * Overlay for picking a sex. The result goes to the handler given in setHandler as message what 1 for
 * male and 2 for female.
 */
public class DialogSexSelected  extends RelativeLayout implements View.OnClickListener{
	
	private LinearLayout ll_male,ll_female;
	private RelativeLayout rl_bg;
	
	private Handler mHandler;
	
	/**
	 * isShow is static, so every instance shares it; show and dismiss act only when it differs
	 * from the wanted state.
	 */
	public static boolean isShow;

	public DialogSexSelected(Context context) {
		super(context);
		loadView(context);
		
	}

	public DialogSexSelected(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadView(context);
		
	}

	public DialogSexSelected(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadView(context);
		
	}
	
	/**
	 * 初始化布局
	 * @param context
	 */
	private void loadView(Context context) {
		View parent = LayoutInflater.from(context).inflate(R.layout.view_dialogselectesex, this, true);
		View view = parent.findViewById(R.id.in_sex);
		initView(view);
	}
	
	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view) {
		ll_male = (LinearLayout) view.findViewById(R.id.ll_male);
		ll_female= (LinearLayout) view.findViewById(R.id.ll_female);
		// The background is found on this view, not inside the included layout. A tap on it only
		// closes the overlay and sends no message.
		rl_bg	 = (RelativeLayout) findViewById(R.id.rl_selctesex_bg);
	
		ll_male.setOnClickListener(this);
		ll_female.setOnClickListener(this);
	
		rl_bg.setOnClickListener(this);
	}
	
	/**
	 * 关闭布局
	 */
	public void dismiss() {
		if (isShow) {
			isShow = false;
			setVisibility(View.GONE);
			clearAnimation();
		}
	}
	
	/**
	 * Show this menu view.
	 */
	public void show() {
		if (!isShow) {
			isShow = true;
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The screen holding this dialog is closing: a dialog still shown goes with it, so the shared
	 * flag does not stay set for the dialogs of later screens.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismiss();
	}

	/**
	 * 设置接收选择结果的handler
	 * @param handler
	 */
	public void setHandler(Handler handler) {

		// Only stores the handler. onClick sends to it with no null check, so call this before
		// either option can be tapped.
		mHandler = handler;
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_male:
			mHandler.obtainMessage(1).sendToTarget();
			// 关闭
			dismiss();
			break;
		case R.id.ll_female:
			mHandler.obtainMessage(2).sendToTarget();
			// 关闭
			dismiss();
			break;
		case R.id.rl_selctesex_bg:
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
