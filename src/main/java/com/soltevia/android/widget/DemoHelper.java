/*
 * Starts the customer-service chat SDK through a lazily created, synchronized singleton and
 * registers a receiver for incoming calls.
 */
package com.soltevia.android.widget;

import android.content.Context;
import android.content.IntentFilter;

import com.hyphenate.chat.ChatClient;
import com.soltevia.android.receiver.CallReceiver;

/**
 * 客服聊天SDK的初始化
 *
 */
public class DemoHelper {

	private static DemoHelper instance;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 初始化客服SDK, 并注册来电广播的接收者
	 */
	public void init(Context context) {
		ChatClient.getInstance().init(context);
		// Each call registers a new CallReceiver, so calling init twice registers two receivers
		// for the same action.
		context.registerReceiver(new CallReceiver(), new IntentFilter(ChatClient.ACTION_INCOMING_CALL));
	}
}
