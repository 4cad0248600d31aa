/*
 * Handles rewarded-video show callbacks. Every event first goes to the caller unchanged. Then
 * event 5 is recorded as finished and the helper counts the video as shown, event 0 is recorded as
 * a close and triggers a reload, and event 2 is recorded as a click. Other codes are only
 * forwarded. Errors keep the provider's code, are recorded as failures, and also trigger a reload.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.entity.AdvertType;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;
import com.drateno.sdk.kit.Logger;

class VideoShowListener implements AdvertEventListener {
    
    private final VideoShowTask task;
    
    VideoShowListener(final VideoShowTask task) {
        this.task = task;
    }
    
    @Override
    public void onEvent(int event, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] showVideoAdByChannel onEvent, event code: " + event + ", ad code: " + adIdentifier);
        
        task.listener.onEvent(event, adIdentifier);
        
        // The shown count happens on finish (code 5), not on close. This differs from native ads,
        // which count on close.
        if (event == 5) {
            AnalyticsFacade.onEvent("VideoAdShowResultChannel", adIdentifier, "finish");
            
            task.helper.onAdShown(AdvertType.Video, adIdentifier);
        }
        else if (event == 0) {
            Logger.log("[Yodo1AdvertHelper] [" + adIdentifier + "] rewarded video ad has been shown, will preloading it again.");
            AnalyticsFacade.onEvent("VideoAdShowResultChannel", adIdentifier, "close");
            
            // The video is reloaded on close, not on finish, so a finished but unclosed video does
            // not start a new load.
            task.helper.reloadVideoAd(this.task.advert, this.task.activity, adIdentifier);
            
        } else if (event == 2) {
            AnalyticsFacade.onEvent("VideoAdShowResultChannel", adIdentifier, "click");
        }
    }
    
    @Override
    public void onError(int code, String message, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] Show [" + adIdentifier + "] rewarded video ad failed, ErrorCode: " + code + ", ErrorMessage: " + message);
        task.listener.onError(code, message, adIdentifier);
        
        AnalyticsFacade.onEvent("VideoAdShowResultChannel", adIdentifier, "fail");
        task.helper.reloadVideoAd(this.task.advert, this.task.activity, adIdentifier);
    }
}
