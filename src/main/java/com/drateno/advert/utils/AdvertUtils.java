/*
 * Reads the SDK's identifying values from OnlineConfig: the app key given at init, the config's
 * Platform_EamCode (empty when absent) and whether error reports are on.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.onlineconfig.OnlineConfig;

public class AdvertUtils {

    /**
     * The app key that initSdk was given.
     */
    public static String getAppKey(Context context) {
        return OnlineConfig.getInstance().getAppKey();
    }

    public static String getEamCode(Context context) {
        return OnlineConfig.getInstance().getConfig("Platform_EamCode", "");
    }

    /**
     * Defaults to on; any config value other than "on" turns reporting off.
     */
    public static boolean isReportEnabled() {
        return AdUtils.isOn("Platform_ReportError", true);
    }
}
