/*
 * Guards MyInfoActivity.getCamera behind the storage and camera runtime permissions.
 * getCameraWithCheck calls it at once when both are held, and otherwise asks for them under
 * request code 1. onRequestPermissionsResult calls it only when that code comes back with every
 * permission granted.
 */
package com.soltanor.lianlianpai.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MyInfoActivityPermissionsDispatcher {
  private static final int REQUEST_GETCAMERA = 1;

  private static final String[] PERMISSION_GETCAMERA = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

  private MyInfoActivityPermissionsDispatcher() {
  }

  static void getCameraWithCheck(MyInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCAMERA)) {
      target.getCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETCAMERA, REQUEST_GETCAMERA);
    }
  }

  static void onRequestPermissionsResult(MyInfoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getCamera();
        }
        break;
      default:
        break;
    }
  }
}
