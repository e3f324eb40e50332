package com.hyphenate.util;

import android.util.Log;

/**
 * Stand-in for the helpdesk chat SDK's logger (com.hyphenate.util.EMLog).
 */
public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
