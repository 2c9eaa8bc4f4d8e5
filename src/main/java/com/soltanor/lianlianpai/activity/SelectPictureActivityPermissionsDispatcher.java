/*
 * Guards the two @NeedsPermission methods of SelectPictureActivity. Each WithCheck method runs its
 * target at once when all listed permissions are held, and otherwise requests them under its own
 * request code. onRequestPermissionsResult maps that code back and runs the target only when every
 * permission was granted, so a denial does nothing.
 */
package com.soltanor.lianlianpai.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SelectPictureActivityPermissionsDispatcher {
  /**
   * The request codes 3 and 4 must differ from each other, because onRequestPermissionsResult
   * routes results by them alone.
   */
  private static final int REQUEST_GETEXTENALSTORAGE = 3;

  private static final String[] PERMISSION_GETEXTENALSTORAGE = new String[]{
	  "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_GETCAMERA = 4;

  private static final String[] PERMISSION_GETCAMERA = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private SelectPictureActivityPermissionsDispatcher() {
  }

  static void getExtenalStorageWithCheck(SelectPictureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETEXTENALSTORAGE)) {
      target.getExtenalStorage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETEXTENALSTORAGE, REQUEST_GETEXTENALSTORAGE);
    }
  }

  static void getCameraWithCheck(SelectPictureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCAMERA)) {
      target.getCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETCAMERA, REQUEST_GETCAMERA);
    }
  }

  static void onRequestPermissionsResult(SelectPictureActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETEXTENALSTORAGE:
        // Requires every entry in grantResults to be granted; a single denial drops the call.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getExtenalStorage();
        }
        break;
      case REQUEST_GETCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getCamera();
        }
        break;
      // Unknown request codes belong to other requests and are ignored.
      default:
        break;
    }
  }
}
