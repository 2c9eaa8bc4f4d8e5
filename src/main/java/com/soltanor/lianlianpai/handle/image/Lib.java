package com.soltanor.lianlianpai.handle.image;

import android.content.Context;

/**
 * Set up once by the application for the image-handling classes.
 */
public class Lib {

    /** Display density, for the sizes this package gives in dp. */
    static float density = 1;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
