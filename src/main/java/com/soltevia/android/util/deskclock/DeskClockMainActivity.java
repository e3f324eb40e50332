/*
 * Shows how many installation tasks fall on today. onCreate sets the title and back button, and
 * onResume counts today's rows through the database helper, so the text is refreshed each time the
 * screen comes back to the front.
 */
package com.soltevia.android.util.deskclock;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltevia.android.activity.BaseActivity;
import com.soltevia.android.activity.R;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 安装任务提醒: 显示AlarmTaskService同步到alarm_task表中今天的安装任务数.
 */
public class DeskClockMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_clock);
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("安装任务提醒");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Today's date is formatted as yyyy-MM-dd and used as the lookup key for the count.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A count of 0 or less shows the "no tasks" text. Any positive count is shown together
		// with today's date.
		int taskNum = SolteViaSQLiteOpenHelper.getInstance(this).getCurrDateAlarmTaskNum(today);
		((TextView) findViewById(R.id.tv_alarmTaskMsg)).setText(taskNum > 0 ? "今天(" + today + ")有" + taskNum + "个安装任务" : "今天没有安装任务");
	}
}
