// Stand-in for Baidu mobile statistics: no statistics service here, so nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static boolean debug;

    public static void setDebugOn(boolean debugOn) {
        debug = debugOn;
    }

    public static void start(Context context) {
        if (debug) Log.d("StatService", "statistics stand-in: nothing sent");
    }
}
