/*
 * Holds process-wide static state: the application context set by init, plus an AdManager and an
 * SdkSettings. The last two are each created lazily on first request, under the class lock, so
 * concurrent first calls share one instance.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/**
 * Holds the app's context and the SDK's shared parts; init is the start.
 */
public class SdkContainer {
    private static volatile Context context;
    private static volatile AdManager adManager;
    private static volatile SdkSettings settings;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity handed to
        // init is not retained.
        SdkContainer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }

    public static synchronized SdkSettings getSettings() {
        if (settings == null) {
            settings = SdkSettings.load();
        }
        return settings;
    }
}
