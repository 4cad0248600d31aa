/*
 * Receives the result of a native-ad reload started by NativeLoadTask. On success it logs and
 * records a success analytics event. On failure it logs the code and message, records a failure
 * event, and passes status, code and message to ReportErrorHelper as a Native ad error.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertLoadListener;
import com.drateno.advert.entity.AdvertType;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;
import com.drateno.sdk.kit.Logger;

class NativeLoadListener implements AdvertLoadListener {
    
    private final NativeLoadTask task;
    
    NativeLoadListener(final NativeLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void onSuccess(String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] Load [" + adIdentifier + "] native ad successfully");
        AnalyticsFacade.onEvent("NativeAdReloadResultChannel", adIdentifier, "success");
    }
    
    @Override
    public void onError(int status, int code, String message, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] Load [" + adIdentifier + "] native ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
        AnalyticsFacade.onEvent("NativeAdReloadResultChannel", adIdentifier, "fail");
        
        // The listener keeps its task only to reach the task's activity, which the error report
        // requires.
        ReportErrorHelper.getInstance().reportError(this.task.activity, adIdentifier, status, code, message, AdvertType.Native);
    }
}
