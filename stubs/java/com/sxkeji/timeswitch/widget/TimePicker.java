package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the timeswitch time picker view (com.sxkeji.timeswitch.widget.TimePicker), which
 * no registry serves: the platform's TimePicker in 24-hour form, reporting each change as hour
 * and minute.
 */
public class TimePicker extends android.widget.TimePicker {

	public interface OnChangeListener {
		void onChange(int hour, int minute);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIs24HourView(true);
	}

	public void setOnChangeListener(final OnChangeListener listener) {
		setOnTimeChangedListener(new OnTimeChangedListener() {
			@Override
			public void onTimeChanged(android.widget.TimePicker view, int hour, int minute) {
				listener.onChange(hour, minute);
			}
		});
	}
}
