/*
 * Holds one ad request's settings, made only through newConfig: a fixed slot id and network type,
 * a custom-parameters object created with it, and two tracking switches the app may turn off.
 */
package com.my.target;

import androidx.annotation.NonNull;

import com.my.target.common.CustomParams;

/**
 * One ad's settings: its slot, network type, tracking flags (on until set otherwise) and custom
 * parameters.
 */
public class AdConfig {
    private final int slotId;
    @NonNull
    private final String adNetworkType;
    @NonNull
    private final CustomParams customParams = new CustomParams();
    private boolean trackingEnvironmentEnabled = true;
    private boolean trackingLocationEnabled = true;

    /**
     * Private so every config comes from newConfig.
     */
    private AdConfig(int slotId, @NonNull String adNetworkType) {
        this.slotId = slotId;
        this.adNetworkType = adNetworkType;
    }

    @NonNull
    public static AdConfig newConfig(int slotId, @NonNull String adNetworkType) {
        return new AdConfig(slotId, adNetworkType);
    }

    /**
     * Settable any time; the config keeps the last value given.
     */
    public void setTrackingEnvironmentEnabled(boolean enabled) {
        trackingEnvironmentEnabled = enabled;
    }

    public boolean isTrackingEnvironmentEnabled() {
        return trackingEnvironmentEnabled;
    }

    public void setTrackingLocationEnabled(boolean enabled) {
        trackingLocationEnabled = enabled;
    }

    public boolean isTrackingLocationEnabled() {
        return trackingLocationEnabled;
    }

    @NonNull
    public CustomParams getCustomParams() {
        return customParams;
    }
}
