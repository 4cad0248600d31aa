/*
 * Abstract base for ad objects: the constructor builds one AdConfig per instance from the slot id
 * and network type, and the tracking toggles and custom parameters all read or write that config.
 * Debug mode is a static switch on DebugLog, so it affects every instance.
 */
package com.my.target.common;

import androidx.annotation.NonNull;

import com.my.target.AdConfig;
import com.my.target.DebugLog;

public abstract class BaseAd {
    @NonNull
    protected final AdConfig adConfig;

    /**
     * Enabling logs a confirmation after the flag is set; disabling logs nothing.
     */
    public static void setDebugMode(boolean enabled) {
        DebugLog.enabled = enabled;
        if (enabled) {
            DebugLog.log("Debug mode enabled");
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void setTrackingEnvironmentEnabled(boolean enabled) {
        adConfig.setTrackingEnvironmentEnabled(enabled);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isTrackingEnvironmentEnabled() {
        return adConfig.isTrackingEnvironmentEnabled();
    }

    @SuppressWarnings("WeakerAccess")
    public void setTrackingLocationEnabled(boolean enabled) {
        adConfig.setTrackingLocationEnabled(enabled);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isTrackingLocationEnabled() {
        return adConfig.isTrackingLocationEnabled();
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public CustomParams getCustomParams() {
        return adConfig.getCustomParams();
    }

    protected BaseAd(int slotId, @NonNull String adNetworkType) {
        adConfig = AdConfig.newConfig(slotId, adNetworkType);
    }
}
