package com.soltevia.android.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.soltevia.android.entity.AlarmTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** J27's storage: the synced alarm tasks replace the table and one day's count is read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SolteViaSQLiteOpenHelperTest {

	private static AlarmTask task(String day, String num) {
		AlarmTask t = new AlarmTask();
		t.setInstallTime(day);
		t.setTaskNum(num);
		return t;
	}

	@Test
	public void syncReplacesTasksAndCountsOneDay() {
		SolteViaSQLiteOpenHelper db = SolteViaSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
		db.addAllAlarmTask(Arrays.asList(task("2026-12-17", "3"), task("2026-12-18", "5")));
		assertEquals(3, db.getCurrDateAlarmTaskNum("2026-12-17"));
		assertEquals(0, db.getCurrDateAlarmTaskNum("2026-12-19"));

		db.addAllAlarmTask(Collections.singletonList(task("2026-12-19", "2")));
		assertEquals(0, db.getCurrDateAlarmTaskNum("2026-12-17"));
		assertEquals(2, db.getCurrDateAlarmTaskNum("2026-12-19"));

		db.addAllAlarmTask(Collections.<AlarmTask>emptyList());
		assertEquals(2, db.getCurrDateAlarmTaskNum("2026-12-19"));
		assertEquals(0, db.getCurrDateAlarmTaskNum(""));
	}
}
