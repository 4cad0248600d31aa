package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;

/**
 * The app's entry to the ads; shows go to the "default" placement.
 */
public class Yodo1Advert {
    /**
     * When set, rewarded videos are reloaded on mobile networks too, not only on wifi.
     */
    public static boolean loadAdForTypeMobile = false;

    /**
     * One shared instance, so a change made through getPrivacy is seen by every caller.
     */
    private static final AdvertPrivacy privacy = new AdvertPrivacy();

    public static AdvertPrivacy getPrivacy() {
        return privacy;
    }

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        // Interstitials and videos always go to the "default" placement, so AdUtils.isPlacementOn
        // is asked about "default" for them.
        AdvertHelper.getInstance().showInterstitialAd(activity, "default", callback);
    }

    public static void showVideo(Activity activity, VideoCallback callback) {
        AdvertHelper.getInstance().showVideoAd(activity, "default", callback);
    }

    public static void showBanner(Activity activity, BannerCallback callback) {
        // Banner shows take no placement, unlike interstitials and videos.
        AdvertHelper.getInstance().showBanner(activity, callback);
    }

    /**
     * Hides the banner and stops its rotation.
     */
    public static void hideBanner(Activity activity) {
        AdvertHelper.getInstance().pauseBannerAd(activity);
    }
}
