/*
 * Holds the scan action behind the camera permission. needWithCheck calls need() at once if the
 * permission is already held, and otherwise requests it with code 0. onRequestPermissionsResult
 * calls need() for code 0 when verifyPermissions accepts the grant results, and ignores every
 * other request code.
 */
package com.soltanor.lianlianpai.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HomeMainActivityPermissionsDispatcher {

    /**
     * The private constructor leaves the class with static use only.
     */
    private HomeMainActivityPermissionsDispatcher() {
    }

    private static final int REQUEST_NEED = 0;

    private static final String[] PERMISSION_NEED = new String[]{"android.permission.CAMERA"};

    static void needWithCheck(HomeMainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED)) {
            target.need();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
        }
    }

    static void onRequestPermissionsResult(HomeMainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.need();
                }
                break;
            default:
                break;
        }
    }
}
