/*
 * Asks at run time for each SDK permission the activity does not yet hold; below Android 6.0
 * permissions are granted at install, so it returns at once.
 */
package com.drateno.sdk.kit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {
    /**
     * The runtime permissions the SDK uses: READ_PHONE_STATE, for DeviceUtil.getImei.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // One request per missing permission, all with request code 1; the answer arrives
                // in the activity's onRequestPermissionsResult.
                activity.requestPermissions(new String[]{permission}, 1);
            }
        }
    }
}
