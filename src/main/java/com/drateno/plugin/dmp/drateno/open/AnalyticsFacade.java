/*
 * Forwards Activity lifecycle callbacks and ad-result events to one shared AnalyticsHelper through
 * static methods, logging each call before it is passed on. onEvent turns its two ad arguments
 * into a parameter map before forwarding.
 */
package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;

import com.drateno.plugin.dmp.drateno.helper.AnalyticsHelper;
import com.drateno.sdk.kit.Logger;

import java.util.HashMap;

public class AnalyticsFacade {
    /**
     * Fetched once when the class is initialized, so every static method below talks to the same
     * helper reference.
     */
    private static AnalyticsHelper helper=AnalyticsHelper.getInstance();
    /**
     * 销毁
     * 应用进程结束时调用
     */
    public static  void onDestroy(Activity activity) {
        Logger.log("[Yodo1Analytics] onDestroy...");
        helper.onDestroy(activity);
    }

    /**
     * 暂停
     * Activity onPause的时调用
     */
    public static  void onPause(Activity activity) {
        Logger.log("[Yodo1Analytics] onPause...");
        helper.onPause(activity);
    }

    /**
     * 重启
     * Activity onResume的时调用
     */
    public static  void onResume(Activity activity) {
        Logger.log("[Yodo1Analytics] onResume...");
        helper.onResume(activity);
    }

    /**
     * Event 统计
     * @param eventId 事件ID
     * @param advertCode 广告Code
     * @param result 广告获取结果状态
     */

    public static  void onEvent(String eventId, String advertCode, String result) {
        Logger.log("[Yodo1Analytics] onEvent... " + eventId + " " + advertCode + " " + result);
        // A new map is built on each call with just two keys; a null advertCode or result is
        // stored as a null value, since HashMap accepts nulls.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("AdvertCode", advertCode);
        parameters.put("Result", result);
        helper.onEvent(eventId,parameters);
    }
}
