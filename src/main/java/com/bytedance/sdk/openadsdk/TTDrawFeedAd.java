package com.bytedance.sdk.openadsdk;

/**
 * A draw-feed (full-screen video feed) ad delivered to the app.
 */
public interface TTDrawFeedAd {
}
