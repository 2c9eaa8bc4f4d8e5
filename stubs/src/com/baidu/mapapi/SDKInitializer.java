// Stand-in for the Baidu map SDK initializer: no map engine here, nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
