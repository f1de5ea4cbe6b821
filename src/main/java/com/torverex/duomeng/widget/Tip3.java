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

/**
 * Notice overlay with only an OK button and no Handler, so nothing is reported back.
 */
public class Tip3 extends RelativeLayout implements android.view.View.OnClickListener {

	/**
	 * Static, so it is shared by every Tip3. While one is shown, show() on another does nothing.
	 */
	public static boolean isShow;

	private Button btn_ok;
	private RelativeLayout rl_bg;
	private TextView txt_tip_content;

	public Tip3(Context context) {
		super(context);
		 loadView(context);
	}

	/**
	 * Declared in a layout, the tip inflates its content as the Context constructor does.
	 */
	public Tip3(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadView(context);
	}

	public Tip3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadView(context);
	}

	private void loadView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_show_tip3, this, true);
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
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		txt_tip_content = (TextView) v.findViewById(R.id.txt_tip_content);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_show_tips);
		// The background gets a listener, but onClick handles only btn_ok. Background taps are
		// taken without closing.
		rl_bg.setOnClickListener(this);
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
		if (!Tip3.isShow) {
			Tip3.isShow = true;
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
		if (Tip3.isShow) {
			// The delay is in milliseconds and needs a Looper on the calling thread. The flag is
			// checked only when scheduling.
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
		case R.id.btn_ok:// 确定
			dismiss();
			break;
		}
	}
}
