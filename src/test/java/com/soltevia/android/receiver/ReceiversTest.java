/*
 * Checks what happens at boot and on an incoming chat call. boot stores a stale alarm task, sends
 * BOOT_COMPLETED, expects the push service and then the alarm-task service to be started, and runs
 * that second service itself, since a started service is only recorded here. The two boot tests
 * differ only in whether a user signed in first, and that decides whether the server is asked for
 * tasks.
 */
package com.soltevia.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.soltevia.android.AppTestCase;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.AlarmTask;
import com.soltevia.android.service.AlarmTaskService;
import com.soltevia.android.service.SolteViaPushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Boot start (alarm-task sync) and the incoming-call receiver. */
public class ReceiversTest extends AppTestCase {

	/** delivers BOOT_COMPLETED, checks both services were started and runs the alarm-task sync it started */
	private SolteViaSQLiteOpenHelper boot() {
		SolteViaSQLiteOpenHelper db = SolteViaSQLiteOpenHelper.getInstance(app);
		AlarmTask stale = new AlarmTask();
		// One task with number 9 on 2000-01-01: getCurrDateAlarmTaskNum gives 9 for that day, so
		// it reads the stored number instead of counting rows.
		stale.setInstallTime("2000-01-01");
		stale.setTaskNum("9");
		db.addAllAlarmTask(Collections.singletonList(stale));
		shadowOf(app).clearStartedServices(); // the login's
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// Order matters: the push service must be the first start, the sync the second.
		assertEquals(SolteViaPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(AlarmTaskService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(AlarmTaskService.class, sync).create().startCommand(0, 0);
		return db;
	}

	@Test
	public void bootSyncsTheStoredUsersAlarmTasks() throws Exception {
		signIn("13800000001", "123456");
		SolteViaSQLiteOpenHelper db = boot();
		String day = server.state().order("108").getString("TradeAcreated").substring(0, 10);
		// The signed-in sync replaces the stored tasks: order 108's creation day counts 1 and the
		// stale day drops to 0.
		waitFor(() -> db.getCurrDateAlarmTaskNum(day) == 1);
		assertEquals(0, db.getCurrDateAlarmTaskNum("2000-01-01"));
		db.addAllAlarmTask(Collections.emptyList()); // a sync with no tasks keeps the stored ones
		assertEquals(1, db.getCurrDateAlarmTaskNum(day));
	}

	@Test
	public void bootWithoutStoredUserDoesNotSync() throws Exception {
		SolteViaSQLiteOpenHelper db = boot();
		// Leaves time for a sync that must not happen to reach the server before its call log is
		// checked.
		Thread.sleep(500);
		assertFalse(server.state().data.getJSONArray("calls").contains("getAllAlarmTask"));
		// The stale task stays at 9, as no sync ran.
		assertEquals(9, db.getCurrDateAlarmTaskNum("2000-01-01"));
	}

	@Test
	public void incomingCallIsLoggedWhenLoggedIn() {
		Callback done = new Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		};
		// Register and login come first, since the receiver is expected to log only for a
		// logged-in client.
		ChatClient.getInstance().register("13800000001", "123456", done);
		ChatClient.getInstance().login("13800000001", "123456", done);
		app.sendBroadcast(new Intent(ChatClient.ACTION_INCOMING_CALL).putExtra("from", "kefu"));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("callreceiver").stream().anyMatch(l -> "app receiver".equals(l.msg)));
	}
}
