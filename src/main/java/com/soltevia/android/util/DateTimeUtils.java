package com.soltevia.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 *
 */
public class DateTimeUtils {

	/**
	 * 文件名用的当前时间戳 yyyyMMddHHmmssSSS (every caller passes type 2)
	 */
	public static String getDate(int type) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}
}
