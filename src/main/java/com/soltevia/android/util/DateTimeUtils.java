package com.soltevia.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 *
 */
public class DateTimeUtils {

	private static long last;

	/**
	 * 当前时间字符串. type 2: 文件名用的时间戳 yyyyMMddHHmmssSSS, 每次调用都不同(同一毫秒内顺延一毫秒)
	 */
	public static synchronized String getDate(int type) {
		long now = Math.max(System.currentTimeMillis(), last + 1);
		last = now;
		String pattern = type == 2 ? "yyyyMMddHHmmssSSS" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(now));
	}
}
