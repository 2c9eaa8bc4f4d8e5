/*
 * Shows short messages through one shared Toast: the first call creates it from the given context,
 * later calls only swap its text, and hide cancels it.
 */
package com.soltanor.lianlianpai.common.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
	private static Toast toast;
	public static void show(Context ctx, String message) {
		if(ctx==null || TextUtils.isEmpty(message)){
			return;
		}
		
		if (toast == null) {
			toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void hide(){
		if(toast != null){
			toast.cancel();
		}
	}
}
