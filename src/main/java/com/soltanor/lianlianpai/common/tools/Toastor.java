/*
 * Holds one Context so screens can show messages without passing a Context on every call.
 */
package com.soltanor.lianlianpai.common.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 绑定 Context 的提示：短提示复用 ToastHelper 的同一个 Toast，长提示单独弹出。
 */
public class Toastor {

	private final Context context;

	public Toastor(Context context) {
		this.context = context;
	}

	public void showCustomToast(String message) {
		ToastHelper.show(context, message);
	}

	/**
	 * Makes a new Toast on each call, unlike showCustomToast, which hands the message to
	 * ToastHelper.
	 */
	public void showLongToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
