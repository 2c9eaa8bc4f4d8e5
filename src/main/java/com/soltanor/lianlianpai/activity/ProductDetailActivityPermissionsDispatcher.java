/*
 * Runs downloadNeed on a ProductDetailActivity only once both external-storage permissions are
 * held, and asks for them under request code 2 when they are not.
 */
package com.soltanor.lianlianpai.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProductDetailActivityPermissionsDispatcher {

    private static final int REQUEST_DOWNLOADNEED = 2;

    private static final String[] PERMISSION_DOWNLOADNEED = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ProductDetailActivityPermissionsDispatcher() {
    }

    static void downloadNeedWithCheck(ProductDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADNEED)) {
            target.downloadNeed();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADNEED, REQUEST_DOWNLOADNEED);
        }
    }

    /**
     * The activity must forward its permission results here. Code 2 with every result granted runs
     * downloadNeed; a denial or any other code does nothing.
     */
    static void onRequestPermissionsResult(ProductDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOWNLOADNEED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downloadNeed();
                }
                break;
            default:
                break;
        }
    }
}
