/*
 * Receives a broadcast and returns at once unless the chat client reports a previous login;
 * otherwise it reads the from, type and to extras and writes a debug log entry.
 */
package com.soltevia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.util.EMLog;

public class CallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ChatClient.getInstance().isLoggedInBefore()) {
			return;
		}
		String from = intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		String to = intent.getStringExtra("to");
		EMLog.d("callreceiver","app receiver");
		
	}
}
