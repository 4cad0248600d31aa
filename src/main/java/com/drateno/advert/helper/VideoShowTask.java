/*
 * Runnable that records a show-attempt analytics event under adCode and then asks the advert to
 * play its video on the stored activity. Callbacks go through a VideoShowListener bound to this
 * task, which reads the package-visible helper, advert, activity and listener fields to forward
 * events and reload.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.BaseAdvert;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;

class VideoShowTask implements Runnable {
    
    final AdvertHelper helper;
    
    private final String adCode;
    
    final BaseAdvert advert;
    final Activity activity;
    
    final AdvertEventListener listener;
    
    VideoShowTask(final AdvertHelper helper, final String adCode, final BaseAdvert advert, final Activity activity, final AdvertEventListener listener) {
        this.helper = helper;
        this.adCode = adCode;
        this.advert = advert;
        this.activity = activity;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        AnalyticsFacade.onEvent("VideoAdShowChannel", this.adCode, "");
        this.advert.showVideo(this.activity, new VideoShowListener(this));
    }
}
