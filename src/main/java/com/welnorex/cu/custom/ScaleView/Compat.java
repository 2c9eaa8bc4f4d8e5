/*
 * Posts a runnable on a view after 16 ms, which is 1000/60 in integer division and roughly one
 * frame at 60 fps.
 */
package com.welnorex.cu.custom.ScaleView;

import android.view.View;

public class Compat {

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation(View view, Runnable r) {
		view.postDelayed(r, SIXTY_FPS_INTERVAL);
	}

}
