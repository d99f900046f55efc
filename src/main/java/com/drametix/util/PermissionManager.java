package com.drametix.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for a runtime permission that is not granted yet; the answer comes to the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionManager {

    public static void check(Activity activity, String permission, int requestCode) {
        // Does nothing when already granted, so no callback arrives then; the caller must go on by
        // itself in that case.
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
