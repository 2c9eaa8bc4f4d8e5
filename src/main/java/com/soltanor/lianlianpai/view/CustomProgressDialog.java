/*
 * Loading dialog whose RoundLoadingView animates while it is shown. createDialog builds a new
 * dialog, stores it and its RoundLoadingView in static fields, and returns it; show starts the
 * animation and dismiss cancels it. Because the fields are static, the latest createDialog call
 * wins for every instance, and it must run before show or dismiss.
 */
package com.soltanor.lianlianpai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.soltanor.lianlianpai.R;

public class CustomProgressDialog extends Dialog {

	private static RoundLoadingView clockLoadingView = null;
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建加载对话框
	 */
	public static CustomProgressDialog createDialog(Context context) {

		customProgressDialog = new CustomProgressDialog(context,
				R.style.Base_V7_Theme_AppCompat_Light);
		// Back cancels the dialog, but touches outside it do not.
		customProgressDialog.setCancelable(true);// 设置属性可以被 BACK键取消
		customProgressDialog.setCanceledOnTouchOutside(false);// 设置不会 因为外围点击加载出问题
		customProgressDialog.setContentView(R.layout.progress_dialog_view);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		clockLoadingView = (RoundLoadingView) customProgressDialog
				.findViewById(R.id.crom_loading_content_view);

		return customProgressDialog;
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {

			return;

		}

			
	}
	
	@Override
	public void show() {
		super.show();
        clockLoadingView.start();
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;

	}

	@Override
	public void dismiss() {
		clockLoadingView.cancel();
		super.dismiss();
	}

}
