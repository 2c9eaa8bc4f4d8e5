/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss in the device's default time zone, using a new formatter
 * on each call.
 */
package com.soltanor.lianlianpai.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转显示文本（列表“上次刷新”时间）。
 */
public class DateUtil {

	public static String date2Str(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
