/*
 * Shared base of the wheel dialogs. The constructor inflates a layout with a title, three pickers,
 * OK and Cancel, and docks the window full width at the bottom; the subclass constructors run
 * after it and set the pickers' ranges. Any button closes the dialog, but only OK calls onOk
 * first, so subclasses read the picker values there.
 */
package com.torverex.duomeng.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torverex.duomeng.R;

/**
 * 底部弹出的滚轮选择框（最多三列）的公共部分：确定时调用onOk，确定或取消后关闭。
 */
abstract class WheelDialog extends Dialog implements View.OnClickListener {

	protected NumberPicker np1, np2, np3;

	WheelDialog(Context context, String title) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		setContentView(R.layout.widget_wheel_dialog);
		((TextView) findViewById(R.id.wheel_title)).setText(title);
		np1 = picker(R.id.wheel_first);
		np2 = picker(R.id.wheel_second);
		np3 = picker(R.id.wheel_third);
		findViewById(R.id.wheel_ok).setOnClickListener(this);
		findViewById(R.id.wheel_cancel).setOnClickListener(this);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private NumberPicker picker(int id) {
		NumberPicker p = (NumberPicker) findViewById(id);
		// 只能滚动选择，不弹键盘
		p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The first and last values do not wrap around to each other.
		p.setWrapSelectorWheel(false);
		return p;
	}

	/** 用一组文字做某一列的选项 */
	static void setValues(NumberPicker p, String[] values) {
		// The labels are cleared first because the old list may be shorter than the new range, and
		// the picker reads its labels while the range changes; the new list then matches 0 to
		// length - 1.
		p.setDisplayedValues(null);
		p.setMinValue(0);
		p.setMaxValue(values.length - 1);
		p.setDisplayedValues(values);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wheel_ok) {
			onOk();
		}
		dismiss();
	}

	protected abstract void onOk();
}
