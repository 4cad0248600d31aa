/*
 * Runnable that carries everything needed to show one native ad at a given place and size. When it
 * runs, it records a show-attempt analytics event under adCode and then asks the advert to draw
 * the ad at x, y with the given width and height. Results go to a NativeShowListener bound to this
 * task.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.BaseAdvert;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;

class NativeShowTask implements Runnable {
    
    /**
     * helper, advert, activity and listener are package-visible because NativeShowListener reads
     * them to forward events and trigger reloads.
     */
    final AdvertHelper helper;
    
    /**
     * adCode is used only to tag the show-attempt event. Later callbacks carry whatever identifier
     * the provider reports.
     */
    private final String adCode;
    
    final BaseAdvert advert;
    final Activity activity;
    
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    
    final AdvertEventListener listener;
    
    NativeShowTask(final AdvertHelper helper, final String adCode, final BaseAdvert advert, final Activity activity, final float x, final float y, final float width, final float height, final AdvertEventListener listener) {
        this.helper = helper;
        this.adCode = adCode;
        this.advert = advert;
        this.activity = activity;
        
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        
        this.listener = listener;
    }
    
    @Override
    public void run() {
        AnalyticsFacade.onEvent("NativeAdShowChannel", this.adCode, "");
        this.advert.showNativeAd(this.activity, this.x, this.y, this.width, this.height, new NativeShowListener(this));
    }
}
