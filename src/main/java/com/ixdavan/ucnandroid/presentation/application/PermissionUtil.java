package com.ixdavan.ucnandroid.presentation.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * PermissionUtil class.
 * Has methods which are used to determine whether a requested permission is granted, denied and
 * Need to know why this permission is needed.
 */
public abstract class PermissionUtil {

    /**
     * Check if all permissions from a set of permissions are granted.
     * @param grantResults  contains PERMISSION_GRANTED or PERMISSION_DENIED result for each permission.
     * @return  boolean value
     */
    public static boolean verifyPermissions(int[] grantResults){
        // An empty result array counts as not granted. This happens when the permission request is
        // interrupted.
        if (grantResults.length < 1) {
            return false;
        }

        // Every entry must be PERMISSION_GRANTED; a single denial makes the whole set fail.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if all permissions from a set of permissions are granted.
     * @param context activity or application context.
     * @param permissions set of permissions.
     * @return boolean value
     */
    public static boolean checkPermissionsGranted(Context context, String[] permissions) {
        // Returns true for an empty array. Otherwise it stops at the first permission that is not
        // granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determine whether we need to tell the user why a permission is needed.
     * @param activity activity context.
     * @param permissions set of permissions.
     * @return boolean value
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        // True only when every permission needs a rationale. An empty array returns true, and one
        // permission that needs no rationale makes the result false.
        for (String permission : permissions) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

}
