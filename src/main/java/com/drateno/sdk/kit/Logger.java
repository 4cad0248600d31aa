/*
 * Routes SDK messages to Logcat under one tag; log and info both write at info level, and warn,
 * error and debug use their matching levels.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * Writes the SDK's messages to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
