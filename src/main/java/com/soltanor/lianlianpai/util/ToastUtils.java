/*
 * Shows a long toast with the application instance as its context. Toast needs a Looper thread,
 * normally the main one.
 */
package com.soltanor.lianlianpai.util;

import android.widget.Toast;

import com.soltanor.lianlianpai.common.BaseApplication;

/**
 * 不需要 Context 参数的长提示。
 */
public class ToastUtils {

	public static void showLong(String message) {
		Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
	}
}
