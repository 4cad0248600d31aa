/*
 * Runnable that starts a native-ad load on the advert for the stored activity and directs the
 * result to a NativeLoadListener bound to this task.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.BaseAdvert;

class NativeLoadTask implements Runnable {
    
    private final BaseAdvert advert;
    /**
     * This field is package-visible so that NativeLoadListener can read the activity when it
     * reports errors.
     */
    final Activity activity;
    
    NativeLoadTask(final AdvertHelper helper, final BaseAdvert advert, final Activity activity) {
        this.advert = advert;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.advert.loadNative(this.activity, new NativeLoadListener(this));
    }
}
