/*
 * Exposes the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.soltanor.lianlianpai;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.soltanor.lianlianpai.permission.JPUSH_MESSAGE";
    }
}
