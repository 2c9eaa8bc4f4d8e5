/*
 * Keeps one shared progress dialog: show creates and shows a new one only when none exists or the
 * current one is hidden, and dismiss closes it. Any Exception or Error is printed, and the
 * reference is cleared so the next show starts fresh.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;

import com.soltanor.lianlianpai.util.CommonUtil;

public class SimpleProgressDialog {
	private static CustomProgressDialog mDialog;

	public static void dismiss() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			mDialog = null;
		}

	}

	public static void show(Context ctx) {
		try {
			if (CommonUtil.isNull(mDialog) || !mDialog.isShowing()) {
				mDialog = CustomProgressDialog.createDialog(ctx);
				mDialog.show();
			} else {
				// 如果在显示，直接 return
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mDialog = null;
		} catch (Error e) {
			e.printStackTrace();
			mDialog = null;
		}
	}
}
