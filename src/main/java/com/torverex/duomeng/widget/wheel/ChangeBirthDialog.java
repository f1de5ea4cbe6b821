/*
 * A year, month and day wheel dialog in which turning the year or month recalculates how many days
 * the day wheel offers. onOk sends the three numbers as strings.
 */
package com.torverex.duomeng.widget.wheel;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 选择生日（年、月、日）的对话框，回传的月、日不补零。
 */
public class ChangeBirthDialog extends WheelDialog implements NumberPicker.OnValueChangeListener {

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context, "选择日期");
		np1.setMinValue(1900);
		np1.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		np2.setMinValue(1);
		np2.setMaxValue(12);
		np3.setMinValue(1);
		np1.setOnValueChangedListener(this);
		np2.setOnValueChangedListener(this);
		updateDays();
	}

	public void setDate(int year, int month, int day) {
		np1.setValue(year);
		// Year and month are set first, so the day range fits them before the day is set.
		np2.setValue(month);
		updateDays();
		np3.setValue(day);
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	/** 当月天数随年、月变化 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, and day 1 is always valid, so the month cannot
		// roll over; Calendar months are 0-based, hence the -1. February then gives 29 in a leap
		// year and 28 otherwise.
		c.clear();
		c.set(np1.getValue(), np2.getValue() - 1, 1);
		np3.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateDays();
	}

	@Override
	protected void onOk() {
		if (onBirthListener != null) {
			onBirthListener.onClick(String.valueOf(np1.getValue()), String.valueOf(np2.getValue()),
					String.valueOf(np3.getValue()));
		}
	}
}
