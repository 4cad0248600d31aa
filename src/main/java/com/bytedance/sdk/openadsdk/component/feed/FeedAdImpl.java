/*
 * Wraps a loaded feed ad as a TTFeedAd, keeping the context, the parsed AdInfo, the ad type and
 * the requesting AdSlot, all final and set once. Only code in the feed package can construct it.
 */
package com.bytedance.sdk.openadsdk.component.feed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

/**
 * A loaded feed ad, for the slot it was asked for.
 */
class FeedAdImpl implements TTFeedAd {
    private final Context context;
    private final AdInfo adInfo;
    private final int adType;
    private final AdSlot adSlot;

    FeedAdImpl(Context context, AdInfo adInfo, int adType, AdSlot adSlot) {
        this.context = context;
        this.adInfo = adInfo;
        this.adType = adType;
        this.adSlot = adSlot;
    }
}
