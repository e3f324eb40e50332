/*
 * Gives a stable device id: ANDROID_ID when the system has one, otherwise a random id generated
 * once and kept in the soltevia_config preferences.
 */
package com.soltevia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 *
 */
public class DeviceUtils {

	/**
	 * 设备唯一标识(推送连接的客户端id): ANDROID_ID, 没有时生成一个并保存, 以后都用它
	 */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("soltevia_config", Context.MODE_PRIVATE);
		id = sp.getString("deviceId", null);
		if (TextUtils.isEmpty(id)) {
			// A UUID without its dashes is 32 hex characters, and the first 16 of them are kept.
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			// commit writes synchronously, so the next call finds this id instead of generating a
			// different one.
			sp.edit().putString("deviceId", id).commit();
		}
		return id;
	}
}
