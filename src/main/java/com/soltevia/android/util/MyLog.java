/*
 * Thin wrappers over android.util.Log in which String.valueOf turns a null message into the text
 * "null".
 */
package com.soltevia.android.util;

import android.util.Log;

/**
 * 日志输出
 *
 */
public class MyLog {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
