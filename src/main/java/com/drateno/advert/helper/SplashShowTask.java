/*
 * Runnable that shows a splash ad on the stored activity through the advert, wrapping the caller's
 * listener in a SplashShowListener. The helper argument is accepted but not stored.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.BaseAdvert;

class SplashShowTask implements Runnable {
    
    private final BaseAdvert advert;
    private final Activity activity;
    
    /**
     * This field is package-visible so that SplashShowListener can forward to it.
     */
    final AdvertEventListener listener;
    
    SplashShowTask(final AdvertHelper helper, final BaseAdvert advert, final Activity activity, final AdvertEventListener listener) {
        this.advert = advert;
        this.activity = activity;
        
        this.listener = listener;
    }
    
    @Override
    public void run() {
        this.advert.showSplash(this.activity, new SplashShowListener(this));
    }
}
