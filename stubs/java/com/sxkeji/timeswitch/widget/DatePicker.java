package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * Stand-in for the timeswitch date picker view (com.sxkeji.timeswitch.widget.DatePicker), which
 * no registry serves: the platform's DatePicker, reporting each change as year, month (1-based),
 * day and day of week (Calendar.DAY_OF_WEEK, 1 = Sunday).
 */
public class DatePicker extends android.widget.DatePicker {

	public interface OnChangeListener {
		void onChange(int year, int month, int day, int day_of_week);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(final OnChangeListener listener) {
		init(getYear(), getMonth(), getDayOfMonth(), new OnDateChangedListener() {
			@Override
			public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				listener.onChange(year, month + 1, day, calendar.get(Calendar.DAY_OF_WEEK));
			}
		});
	}
}
