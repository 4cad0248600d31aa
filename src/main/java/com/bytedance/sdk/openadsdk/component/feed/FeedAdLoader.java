/*
 * Loads feed and draw-feed ads through one shared AdManager. Each valid AdInfo in the response
 * becomes an ad object for the caller. Where the slot's settings allow, a video preload with a
 * size cap is queued for ads with image mode 5 (or 15 for draw feeds). Each AdManager callback
 * leads to exactly one listener call: the list of built ads, NO_VALID_AD when ads came back but
 * none passed isValid, NO_AD_DATA when the ad list was null or empty, or the AdManager error
 * passed on unchanged.
 */
package com.bytedance.sdk.openadsdk.component.feed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.core.AdManager;
import com.bytedance.sdk.openadsdk.core.ErrorCode;
import com.bytedance.sdk.openadsdk.core.SdkContainer;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.preload.Preloader.PreloadManager;
import com.bytedance.sdk.openadsdk.preload.Preloader.PreloadTask;
import com.bytedance.sdk.openadsdk.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Feed流loader
 * </P>
 */

public class FeedAdLoader {
    /**
     * Taken once from SdkContainer in the private constructor, so every load made through the
     * singleton goes through the same AdManager.
     */
    private final AdManager adManager;

    private FeedAdLoader() {
        this.adManager = SdkContainer.getAdManager();
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built loader; only the first caller that wins the lock constructs it.
     */
    private static volatile FeedAdLoader loader;

    public static FeedAdLoader getInstance() {
        if (loader == null) {
            synchronized (FeedAdLoader.class) {
                if (loader == null) {
                    loader = new FeedAdLoader();
                }
            }
        }
        return loader;
    }

    /**
     * 请求Feed广告
     *
     * @param adListener AdListener
     * @param slot       请求广告传入AdSlot，最主要是ADID
     */
    public void loadFeedAd(final Context context, AdSlot slot, final TTAdNative.FeedAdListener adListener) {
        // Passes null as the second argument and 5 as the type, and the same 5 is given to each
        // FeedAdImpl built below.
        adManager.loadAds(slot, null, 5, new AdManager.AdListener() {
            @Override
            public void onError(int code, String message) {
                adListener.onError(code, message);
            }

            @Override
            public void onAdLoaded(AdResponse response) {
                // A null or empty list ends in NO_AD_DATA, which is kept apart from NO_VALID_AD
                // further down.
                if (response.getAds() != null && !response.getAds().isEmpty()) {
                    List<AdInfo> ads = response.getAds();
                    List<TTFeedAd> ttFeedAds = new ArrayList<>(ads.size());
                    for (AdInfo ad : ads) {

                        // An invalid ad is left out of the result but still reaches the preload
                        // check below, so its video can be cached even though it is not shown.
                        if (ad.isValid()) {
                            FeedAdImpl feedAd = new FeedAdImpl(context, ad, 5, slot);
                            ttFeedAds.add(feedAd);
                        }

                        // Preload needs image mode 5 and a video URL, and both the slot switch and
                        // the preload switch must be on for the code id parsed from the ad's ext.
                        // The cap is 200 * 1024 = 204800 bytes.
                        if (ad.getImageMode() == 5 && ad.getVideo() != null && ad.getVideo().getVideoUrl() != null) {
                            int codeId = AdUtils.getCodeId(ad.getExt());
                            if (SdkContainer.getSettings().isSlotEnabled(String.valueOf(codeId)) && SdkContainer.getSettings().isPreloadEnabled(String.valueOf(codeId))) {
                                PreloadTask preloadTask = new PreloadTask()
                                        .setUrl(ad.getVideo().getVideoUrl())
                                        .setMaxPreloadSize(200 * 1024)
                                        .setFileHash(ad.getVideo().getFileHash());
                                PreloadManager.getInstance().preload(preloadTask);
                            }
                        }
                    }
                    // The list keeps response order, and it is empty exactly when every ad failed
                    // isValid.
                    if (!ttFeedAds.isEmpty()) {
                        adListener.onFeedAdLoad(ttFeedAds);
                    } else {
                        //没有广告
                        adListener.onError(ErrorCode.NO_VALID_AD, ErrorCode.getMessage(ErrorCode.NO_VALID_AD));
                    }
                } else {
                    //数据为空
                    adListener.onError(ErrorCode.NO_AD_DATA, ErrorCode.getMessage(ErrorCode.NO_AD_DATA));
                }
            }
        });
    }

    /**
     * Same flow as loadFeedAd, with these differences: type 9, DrawVideoFeedAd objects built
     * without the slot, image modes 5 and 15 both eligible for preload, and a cap of 500 * 1024 =
     * 512000 bytes.
     */
    public void loadDrawFeedAd(final Context context, AdSlot slot, final TTAdNative.DrawFeedAdListener adListener) {
        adManager.loadAds(slot, null, 9, new AdManager.AdListener() {
            @Override
            public void onError(int code, String message) {
                adListener.onError(code, message);
            }

            @Override
            public void onAdLoaded(AdResponse response) {
                if (response.getAds() != null && !response.getAds().isEmpty()) {
                    List<AdInfo> ads = response.getAds();
                    List<TTDrawFeedAd> drawFeedAds = new ArrayList<>(ads.size());
                    for (AdInfo ad : ads) {

                        if (ad.isValid()) {
                            DrawVideoFeedAd drawVideoFeedAd = new DrawVideoFeedAd(context, ad, 9);
                            drawFeedAds.add(drawVideoFeedAd);
                        }

                        // Unlike the feed path, this condition is split so that either image mode
                        // qualifies before the video checks.
                        if (ad.getImageMode() == 5 || ad.getImageMode() == 15) {
                            if (ad.getVideo() != null && ad.getVideo().getVideoUrl() != null) {
                                int codeId = AdUtils.getCodeId(ad.getExt());
                                if (SdkContainer.getSettings().isSlotEnabled(String.valueOf(codeId)) && SdkContainer.getSettings().isPreloadEnabled(String.valueOf(codeId))) {
                                    PreloadTask preloadTask = new PreloadTask()
                                            .setUrl(ad.getVideo().getVideoUrl())
                                            .setMaxPreloadSize(500 * 1024)
                                            .setFileHash(ad.getVideo().getFileHash());
                                    PreloadManager.getInstance().preload(preloadTask);
                                }
                            }
                        }
                    }
                    if (!drawFeedAds.isEmpty()) {
                        adListener.onDrawFeedAdLoad(drawFeedAds);
                    } else {
                        //没有广告
                        adListener.onError(ErrorCode.NO_VALID_AD, ErrorCode.getMessage(ErrorCode.NO_VALID_AD));
                    }
                } else {
                    //数据为空
                    adListener.onError(ErrorCode.NO_AD_DATA, ErrorCode.getMessage(ErrorCode.NO_AD_DATA));
                }
            }
        });
    }
}
