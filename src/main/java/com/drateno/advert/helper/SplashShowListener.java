/*
 * Logs every splash event and error and passes it unchanged to the caller's listener. Unlike the
 * native and video listeners, it records no analytics and starts no reload.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertEventListener;
import com.drateno.sdk.kit.Logger;

class SplashShowListener implements AdvertEventListener {
    
    private final SplashShowTask task;
    
    SplashShowListener(final SplashShowTask task) {
        this.task = task;
    }
    
    @Override
    public void onEvent(int event, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] showSplashAdByChannel onEvent, event code: " + event + ", ad code: " + adIdentifier);
        
        task.listener.onEvent(event, adIdentifier);
    }
    
    @Override
    public void onError(int code, String message, String adIdentifier) {
        Logger.log("[Yodo1AdvertHelper] Show [" + adIdentifier + "] splash ad failed, ErrorCode " + code + ", ErrorMessage: " + message);
        
        task.listener.onError(code, message, adIdentifier);
    }
}
