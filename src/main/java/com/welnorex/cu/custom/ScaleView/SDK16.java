/*
 * Offers a static postOnAnimation entry point taking a view and a runnable, annotated for API
 * level 16.
 */
package com.welnorex.cu.custom.ScaleView;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
	}

}
