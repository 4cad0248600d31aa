package com.drateno.advert.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.OnlineConfigUtil.PlatformType;
import com.drateno.onlineconfig.OnlineConfig;

import java.util.Locale;

/**
 * The ad rules read from the online config. Switches hold "on" or "off"; intervals are seconds
 * in the config and milliseconds here. The keys are listed in the README.
 */
public class AdUtils {

    /**
     * The key is the enum name plus "Switch", so renaming a constant changes its key; a missing
     * key counts as on.
     */
    public static boolean isSwitchOn(PlatformType platformType) {
        return isOn(platformType.name() + "Switch", true);
    }

    /**
     * True unless the config names this type's placements (comma-separated) and not this one.
     */
    public static boolean isPlacementOn(PlatformType platformType, String placementId) {
        String placements = OnlineConfig.getInstance().getConfig(platformType.name() + "Placements", "");
        if (TextUtils.isEmpty(placements)) {
            return true;
        }
        // Each entry is trimmed but the id is not, and case matters: " a, b" holds "a" and "b" but
        // not "A".
        for (String placement : placements.split(",")) {
            if (placement.trim().equals(placementId)) {
                return true;
            }
        }
        return false;
    }

    public static long getInterstitialInterval() {
        return intervalMillis("Platform_InterstitialAdInterval", 0);
    }

    /**
     * Banners default to 30 seconds, 30000 ms; the interstitial and native intervals default to 0.
     */
    public static long getBannerInterval() {
        return intervalMillis("Platform_BannerAdInterval", 30);
    }

    public static long getNativeInterval() {
        return intervalMillis("Platform_NativeAdInterval", 0);
    }

    public static boolean isTestMode(Context context) {
        return isOn("Platform_TestMode", false);
    }

    public static boolean isMockAdEnabled() {
        return isOn("Platform_MockAd", false);
    }

    /**
     * True when the config keeps ads to simplified-Chinese users and this device's user is not one.
     */
    @SuppressWarnings("deprecation")
    public static boolean isChineseOnly(Context context) {
        if (!isOn("Platform_ChineseOnly", false)) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        boolean simplifiedChinese = "zh".equals(locale.getLanguage())
                && ("Hans".equals(locale.getScript()) || "CN".equals(locale.getCountry()) || "SG".equals(locale.getCountry()));
        return !simplifiedChinese;
    }

    public static boolean needPermissions() {
        return isOn("Platform_NeedPermissions", false);
    }

    public static String getRegionCode(Context context) {
        return OnlineConfig.getInstance().getConfig("Platform_RegionCode", "");
    }

    /**
     * Only the exact string "on" counts: "On", "true" or "1" read as off, even when the default is
     * on.
     */
    static boolean isOn(String key, boolean defaultValue) {
        return "on".equals(OnlineConfig.getInstance().getConfig(key, defaultValue ? "on" : "off"));
    }

    private static long intervalMillis(String key, long defaultSeconds) {
        try {
            // Seconds to milliseconds: "15" gives 15000. A value that is not a whole number, such
            // as "1.5", falls back to the default.
            return Long.parseLong(OnlineConfig.getInstance().getConfig(key, String.valueOf(defaultSeconds))) * 1000;
        } catch (NumberFormatException e) {
            return defaultSeconds * 1000;
        }
    }
}
