/*
 * A wheel dialog that shows only the year column, from 1900 to the current year. Month and day
 * default to 1 and are passed back unchanged from setDate, so confirming changes only the year.
 */
package com.torverex.duomeng.widget.wheel;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

/**
 * 只选年份的对话框；回传的月、日是setDate给的值。
 */
public class ChangeYearDialog extends WheelDialog {

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	private OnBirthListener onBirthListener;
	/**
	 * Never shown on screen; these are kept only so onOk can return them.
	 */
	private int month = 1, day = 1;

	public ChangeYearDialog(Context context) {
		super(context, "选择年份");
		np2.setVisibility(View.GONE);
		np3.setVisibility(View.GONE);
		np1.setMinValue(1900);
		np1.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
	}

	public void setDate(int year, int month, int day) {
		np1.setValue(year);
		this.month = month;
		this.day = day;
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	protected void onOk() {
		if (onBirthListener != null) {
			onBirthListener.onClick(String.valueOf(np1.getValue()), String.valueOf(month), String.valueOf(day));
		}
	}
}
