/*
 * Thin wrappers over android.util.Log at error, debug and info level, each tagged with
 * clazz.getSimpleName().
 */
package com.soltanor.lianlianpai.util;

import android.util.Log;

/**
 * 日志，标签为调用方的类名。
 */
public class MyLog {

	/**
	 * Anonymous classes have an empty simple name, which gives an empty tag.
	 */
	public static void error(Class<?> clazz, String msg) {
		// String.valueOf makes a null message log as "null" instead of failing.
		Log.e(clazz.getSimpleName(), String.valueOf(msg));
	}

	public static void error(Class<?> clazz, String msg, Throwable tr) {
		Log.e(clazz.getSimpleName(), String.valueOf(msg), tr);
	}

	public static void debug(Class<?> clazz, String msg) {
		Log.d(clazz.getSimpleName(), String.valueOf(msg));
	}

	public static void info(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}
}
