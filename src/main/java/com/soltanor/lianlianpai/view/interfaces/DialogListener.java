/*
 * Single callback telling which dialog button was chosen and whether its checkbox was ticked.
 */
package com.soltanor.lianlianpai.view.interfaces;

import android.app.Dialog;

/**
 * 解耦统一的通用对话框监听接口
 */
public interface DialogListener {

	void onDialogClick(Dialog dialog, boolean isPositive,
			boolean isCheckBoxSelected);

}
