/*
 * Translates native-ad show callbacks for the caller and the helper. Event 0 is recorded as a
 * close, event 2 as a click, and event 4 is passed on without analytics. Any other code is only
 * logged. Both a close and an error make the helper reload the native ad, so another one is
 * prepared after each show ends.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.entity.AdvertType;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;
import com.drateno.sdk.kit.Logger;

class NativeShowListener implements AdvertEventListener {
    
    private final NativeShowTask task;
    
    NativeShowListener(final NativeShowTask task) {
        this.task = task;
    }
    
    @Override
    public void onEvent(int event, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] showNativeByChannel onEvent, event code: " + event + ", ad code: " + adIdentifier);
        
        // The analytics labels tie code 0 to close and code 2 to click. Each handled code is
        // re-sent to the caller with the same value.
        switch (event) {
            case 0:
                AnalyticsFacade.onEvent("NativeAdShowResultChannel", adIdentifier, "close");
                // The caller hears about the close first. Only then does the helper count the ad
                // as shown and start a reload.
                task.listener.onEvent(0, adIdentifier);
                
                task.helper.onAdShown(AdvertType.Native, adIdentifier);
                
                task.helper.reloadNativeAd(this.task.advert, this.task.activity, adIdentifier);
                
                break;
                
            case 2:
                AnalyticsFacade.onEvent("NativeAdShowResultChannel", adIdentifier, "click");
                
                task.listener.onEvent(2, adIdentifier);
                
                break;
                
            case 4:
                
                task.listener.onEvent(4, adIdentifier);
                
                break;
                
            default:
                break;
        }
    }
    
    @Override
    public void onError(int code, String message, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] Show [" + adIdentifier + "] native(原生广告) ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
        
        AnalyticsFacade.onEvent("NativeAdShowResultChannel", adIdentifier, "fail");
        // The caller always receives code 2 here. The provider's own code shows up only in the log
        // above.
        task.listener.onError(2, message, adIdentifier);
        
        task.helper.reloadNativeAd(this.task.advert, this.task.activity, adIdentifier);
    }
}
