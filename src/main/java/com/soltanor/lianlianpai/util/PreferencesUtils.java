/*
 * Stores boolean flags in the app-private SharedPreferences file named "config".
 */
package com.soltanor.lianlianpai.util;

import android.content.Context;

/**
 * 配置项存取（SharedPreferences）。
 */
public class PreferencesUtils {

	private static final String PREFERENCES_NAME = "config";

	public static void addConfigInfo(Context context, String key, boolean value) {
		// apply() writes to disk asynchronously, while readers of the preferences see the new
		// value at once.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
