package com.bytedance.sdk.openadsdk;

/**
 * A feed ad delivered to the app.
 */
public interface TTFeedAd {
}
