/*
 * On receiving a broadcast, starts the push-message service and then the alarm-task sync service,
 * logging each step, and quietly swallows any exception.
 */
package com.soltevia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltevia.android.service.AlarmTaskService;
import com.soltevia.android.service.SolteViaPushService;
import com.soltevia.android.util.MyLog;

/**
 * 
 * 开机启动广播接收者
 * 
 * @类名称：BootBroadcastReceiver
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	public static final String TAG = "BootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// One catch covers both starts, so if starting the first service throws, the second is
		// never started.
		try {
			MyLog.v(TAG, "onReceive start");
			Intent serviceIntent = new Intent(context,
					SolteViaPushService.class);
			context.startService(serviceIntent);
			MyLog.v(TAG, "SolteViaPushService start");
			serviceIntent = new Intent(context, AlarmTaskService.class);
			context.startService(serviceIntent);
			MyLog.v(TAG, "alarmTaskService start");
		} catch (Exception e) {

		}
	}
}
