package com.bytedance.sdk.openadsdk.core.widget.webview.template;

import android.text.TextUtils;

/**
 * Keeps the highest template version seen; dotted parts compare as numbers (1.10 is above 1.9).
 */
public class VersionChecker {
    /**
     * Shared across the process; it is reset only by a restart.
     */
    private static String highestVersion;

    /**
     * True, and kept as the highest, when the version is above every one seen before.
     */
    public static synchronized boolean isNewVersion(String version) {
        // A null or empty version is never new and never kept.
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // The first non-empty version is always new.
        if (highestVersion == null || compare(version, highestVersion) > 0) {
            highestVersion = version;
            return true;
        }
        return false;
    }

    private static int compare(String first, String second) {
        // "1.10" against "1.9" compares 1 with 1, then 10 with 9, giving positive. Missing parts
        // count as 0, so "1.0" equals "1".
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Long.compare(part(a, i), part(b, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        try {
            // A part that is not a number counts as 0, so "1.x" equals "1.0".
            return index < parts.length ? Long.parseLong(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
