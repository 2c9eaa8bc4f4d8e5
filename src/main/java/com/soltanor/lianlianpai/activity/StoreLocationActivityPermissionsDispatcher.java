/*
 * Runs StoreLocationActivity.getLocation only when the fine location, coarse location and
 * phone-state permissions are all held. getLocationWithCheck calls it at once, or else requests
 * them under code 5. onRequestPermissionsResult calls it only if every requested permission was
 * granted.
 */
package com.soltanor.lianlianpai.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoreLocationActivityPermissionsDispatcher {
  private static final int REQUEST_GETLOCATION = 5;

  private static final String[] PERMISSION_GETLOCATION = new String[] {
          android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE};

  private StoreLocationActivityPermissionsDispatcher() {
  }

  static void getLocationWithCheck(StoreLocationActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }
  }

  static void onRequestPermissionsResult(StoreLocationActivity target, int requestCode, int[] grantResults) {
    // Results for any other request code are ignored and never trigger getLocation.
    switch (requestCode) {
      case REQUEST_GETLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.getLocation();
        }
        break;
      default:
        break;
    }
  }
}
