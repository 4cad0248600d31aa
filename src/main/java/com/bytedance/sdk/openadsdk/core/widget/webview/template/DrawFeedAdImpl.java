package com.bytedance.sdk.openadsdk.core.widget.webview.template;

/**
 * Draw-feed rendering state: flagged when a newer template version has arrived.
 */
public class DrawFeedAdImpl {
    private static final DrawFeedAdImpl INSTANCE = new DrawFeedAdImpl();
    /**
     * volatile, so a flag set on one thread is seen by readers on others without locking.
     */
    private volatile boolean updated = false;

    public static DrawFeedAdImpl getInstance() {
        return INSTANCE;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }
}
