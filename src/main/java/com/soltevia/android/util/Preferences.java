/*
 * Keeps the chat settings in the kefu_config shared preferences behind a static instance. init
 * must run before getInstance, which returns null until then, and calling init again replaces the
 * instance.
 */
package com.soltevia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * 客服聊天的设置
 *
 */
public class Preferences {

	/** 客服IM服务号 */
	private static final String CUSTOMER_ACCOUNT = "kefu_service";

	private static Preferences instance;
	private SharedPreferences sp;

	public static void init(Context context) {
		instance = new Preferences();
		instance.sp = context.getSharedPreferences("kefu_config", Context.MODE_PRIVATE);
	}

	public static Preferences getInstance() {
		return instance;
	}

	/**
	 * 聊天账号: 第一次取时随机生成并保存, 以后一直用它
	 */
	public String getUserName() {
		String userName = sp.getString("username", null);
		if (userName == null) {
			// nextInt(90000000) gives 0..89999999, so the number is always eight digits, from
			// 10000000 to 99999999.
			userName = "visitor" + (10000000 + new Random().nextInt(90000000));
			// The name is saved at once, so every later call returns the same account.
			sp.edit().putString("username", userName).commit();
		}
		return userName;
	}

	public String getCustomerAccount() {
		return CUSTOMER_ACCOUNT;
	}
}
