/*
 * Sends one analytics event per ad outcome through AnalyticsHelper, with the ad code, result and
 * ad type as its three named parameters.
 */
package com.drateno.advert.utils;

import android.app.Activity;

import com.drateno.plugin.dmp.drateno.helper.AnalyticsHelper;

import java.util.HashMap;

public class AdTrackingUtil {

    public static void trackEvent(Activity activity, String event, String advertCode, String result, String adType) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("AdvertCode", advertCode);
        parameters.put("Result", result);
        parameters.put("AdType", adType);
        // SensorTracker, behind AnalyticsHelper, holds such events until its init has run.
        AnalyticsHelper.getInstance().onEvent(event, parameters);
    }
}
