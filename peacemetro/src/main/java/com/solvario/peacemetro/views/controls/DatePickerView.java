/*
 * Wraps the timepicker_date DatePicker of an inflated view. initDatePicker sets a minimum height
 * and the starting date, and getTime reads the picked date back as text. screenHeight or height
 * must be assigned before initDatePicker, since both default to 0 and would give a minimum height
 * of 0.
 */
package com.solvario.peacemetro.views.controls;

import android.view.View;
import android.widget.DatePicker;

import com.solvario.peacemetro.R;

import java.util.Locale;

/**
 * Date picker over the inflated timepicker layout. Months are zero-based (as in Calendar) on the
 * way in; the picked date is given back as "yyyy-MM-dd".
 */
public class DatePickerView {
	/** Screen height in pixels; the picker takes a third of it. */
	public int screenHeight;
	/**
	 * An alternative height in pixels, of which the larger of the two is used.
	 */
	public int height;
	private final DatePicker picker;

	public DatePickerView(View view) {
		picker = (DatePicker) view.findViewById(R.id.timepicker_date);
	}

	public void initDatePicker(int year, int month, int day) {
		// A third of the larger height: 1920 gives 640 px, and 1000 gives 333 after integer
		// division.
		picker.setMinimumHeight(Math.max(screenHeight, height) / 3);
		picker.updateDate(year, month, day);
	}

	public void setDate(int year, int month, int day) {
		initDatePicker(year, month, day);
	}

	public String getTime() {
		// getMonth is zero-based, so adding one gives 1 to 12. %02d pads, so month 0 prints as 01
		// and day 7 as 07.
		return String.format(Locale.CHINA, "%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
	}

	public String format() {
		return getTime();
	}
}
