package com.my.target;

import android.util.Log;

/**
 * Writes to android.util.Log only while debug mode is on.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    /**
     * Off by default; public and static, so any code can switch it for all logging.
     */
    public static boolean enabled = false;

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
