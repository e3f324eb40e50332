/*
 * Opens the platform date dialog and hands the picked day to the listener; setType is ignored
 * here, so only a date is offered, whereas the library shows just the wheels that array switches
 * on.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, 3.x Builder API),
 * which no registry serves: show() opens the platform's date picker on the set date and hands the
 * picked day to onTimeSelect. The look settings of the Builder are taken and not used.
 */
public class TimePickerView {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	private final Context context;
	private final OnTimeSelectListener listener;
	private Calendar date = Calendar.getInstance();

	TimePickerView(Builder builder) {
		context = builder.context;
		listener = builder.listener;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public void show() {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, dayOfMonth);
				listener.onTimeSelect(picked.getTime(), view);
			}
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setType(boolean[] type) {
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			return this;
		}

		public Builder isCenterLabel(boolean centerLabel) {
			return this;
		}

		public Builder setDividerColor(int color) {
			return this;
		}

		public Builder setBackgroundId(int color) {
			return this;
		}

		public Builder setLineSpacingMultiplier(float multiplier) {
			return this;
		}

		public Builder setDecorView(ViewGroup decorView) {
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}
}
