/*
 * Gives the values the SDK reports about its setup: the channel and SDK type read from the
 * application's manifest meta-data, and a fixed version string.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel and SDK type come from the app manifest's meta-data (DRATENO_CHANNEL,
 * DRATENO_SDK_TYPE); the version is this SDK's own.
 */
public class SdkConfigUtil {
    /**
     * getSdkVersion returns this whatever context it is given.
     */
    private static final String SDK_VERSION = "1.0.0";

    public static String getChannel(Context context) {
        return metaData(context, "DRATENO_CHANNEL");
    }

    public static String getSdkType(Context context) {
        return metaData(context, "DRATENO_SDK_TYPE");
    }

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data that is not a string, such as a number in the manifest, is turned into
            // text; a missing bundle or key gives an empty string.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Also an empty string when the package manager cannot find the app's own package.
            return "";
        }
    }
}
