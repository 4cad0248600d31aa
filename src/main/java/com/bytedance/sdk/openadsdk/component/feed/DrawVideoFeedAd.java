/*
 * Wraps a loaded draw-feed ad as a TTDrawFeedAd, keeping the context, the parsed AdInfo and the ad
 * type given to the package-private constructor, all final.
 */
package com.bytedance.sdk.openadsdk.component.feed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

/**
 * A loaded draw-feed video ad.
 */
class DrawVideoFeedAd implements TTDrawFeedAd {
    private final Context context;
    private final AdInfo adInfo;
    private final int adType;

    DrawVideoFeedAd(Context context, AdInfo adInfo, int adType) {
        this.context = context;
        this.adInfo = adInfo;
        this.adType = adType;
    }
}
