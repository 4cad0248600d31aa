/*
 * Reads and writes string and int values in the one app-private preferences file the whole SDK
 * shares; a missing key reads as "" or 0, so callers cannot tell absence from a stored empty
 * string or zero.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values, all in one preferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "drateno_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following get sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }
}
