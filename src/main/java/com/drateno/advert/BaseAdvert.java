/*
 * Base class for one ad provider. It holds the Kit, a set of status flags and several listener
 * slots, and it gives every load, show, readiness and cleanup method a default that does nothing
 * or returns false. A subclass overrides only the ad formats it supports. The helper tasks call
 * loadNative, showNativeAd, showSplash and showVideo on it. Nothing in this class reads its own
 * flags or listeners. They are stored only through the setters and read back through the getters,
 * so keeping them consistent is up to subclasses and callers.
 */
package com.drateno.advert;

import android.app.Activity;

import com.drateno.sdk.kit.Kit;

/**
 * The class is abstract and does not implement the LifecycleCallbacks methods, so every concrete
 * subclass must supply all five of them along with getTypeName.
 */
public abstract class BaseAdvert implements LifecycleCallbacks {
    
    private Kit kit;
    private boolean destroyed;
    
    private boolean closed;
    private boolean loaded;
    private boolean ready;
    private boolean failed;
    private boolean rewarded;
    private boolean playing;
    
    private AdvertEventListener loadListener;
    private AdvertEventListener showListener;
    private AdvertEventListener rewardListener;
    
    private AdvertLoadListener showResultListener;
    private AdvertLoadListener loadResultListener;
    
    public abstract String getTypeName();
    
    /**
     * Only the Kit is kept. The activity is ignored here, so a subclass that needs it must
     * override this method.
     */
    public void initWithKit(Kit kit, Activity activity) {
        this.kit = kit;
    }
    
    public Kit getKit() {
        return kit;
    }
    
    // AdvertEventsListener
    
    @Deprecated
    public void setLegacyShowListener(AdvertEventListener l) {
        // The legacy accessors share the showListener field, so setting either the legacy or the
        // current show listener replaces the other.
        this.setShowListener(l);
    }
    
    @Deprecated
    public AdvertEventListener getLegacyShowListener() {
        return this.getShowListener();
    }
    
    public void setLoadListener(AdvertEventListener l) {
        this.loadListener = l;
    }
    
    public AdvertEventListener getLoadListener() {
        return this.loadListener;
    }
    
    public void setShowListener(AdvertEventListener l) {
        this.showListener = l;
    }
    
    public AdvertEventListener getShowListener() {
        return this.showListener;
    }
    
    public void setRewardListener(AdvertEventListener l) {
        this.rewardListener = l;
    }
    
    public AdvertEventListener getRewardListener() {
        return this.rewardListener;
    }
    
    // Status
    
    public boolean isClosed() {
        return closed;
    }
    
    public boolean isDestroyed() {
        return destroyed;
    }
    
    public void setFailed(boolean b) {
        this.failed = b;
    }
    
    public boolean isFailed() {
        return this.failed;
    }
    
    public void setRewarded(boolean b) {
        this.rewarded = b;
    }
    
    public boolean isRewarded() {
        return this.rewarded;
    }
    
    public void setPlaying(boolean b) {
        this.playing = b;
    }
    
    public boolean isPlaying() {
        return this.playing;
    }
    
    // Load/Show result listeners
    
    @Deprecated
    public String getChannelName() {
        // The default has no channel name and returns null, so callers must handle null unless a
        // subclass overrides this.
        return null;
    }
    
    public String getAdId() {
        // The default returns an empty identifier. Subclasses that have a real identifier override
        // this.
        return "";
    }
    
    public void setShowResultListener(AdvertLoadListener l) {
        this.showResultListener = l;
    }
    
    public AdvertLoadListener getShowResultListener() {
        return this.showResultListener;
    }
    
    public void setLoadResultListener(AdvertLoadListener l) {
        this.loadResultListener = l;
    }
    
    public AdvertLoadListener getLoadResultListener() {
        return this.loadResultListener;
    }
    
    public void setLoaded(boolean b) {
        this.loaded = b;
    }
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    public void setReady(boolean b) {
        this.ready = b;
    }
    
    public boolean isReady() {
        return this.ready;
    }
    
    public void setClosed(boolean b) {
        this.closed = b;
    }
    
    public void setDestroyed(boolean b) {
        this.destroyed = b;
    }
    
    public boolean isAvailable() {
        // With this default, every provider reports itself unavailable unless it overrides this
        // method.
        return false;
    }
    
    public void loadSplashNative(Activity activity, AdvertLoadListener l) {
    
    }
    
    public void loadNative(Activity activity, AdvertLoadListener l) {
    
    }
    
    public void loadBanner(Activity activity, AdvertEventListener l) {
    
    }
    
    public void loadInterstitial(Activity activity, AdvertResultListener l) {
    
    }
    
    public void loadSplash(Activity activity, AdvertResultListener l) {
    
    }
    
    public void loadVideo(Activity activity, AdvertResultListener l) {
    
    }
    
    public void showNativeBanner(Activity activity, AdvertLoadListener l) {
    
    }
    
    /**
     * x and y give the position and width and height the size of the native ad. The default draws
     * nothing and never calls the listener, so a caller waiting on a callback gets none.
     */
    public void showNativeAd(Activity activity, float x, float y, float width, float height, AdvertEventListener l) {
    
    }
    
    public void showBanner(Activity activity, AdvertEventListener l) {
    
    }
    
    public void showInterstitial(Activity activity, AdvertResultListener l) {
    
    }
    
    public void showSplash(Activity activity, AdvertEventListener l) {
    
    }
    
    public void showVideo(Activity activity, AdvertEventListener l) {
    
    }
    
    public void showReward(Activity activity, AdvertResultListener l) {
    
    }
    
    /**
     * The readiness checks default to false, so a subclass that does not override them is never
     * reported ready for that format.
     */
    public boolean isVideoReady(Activity activity) {
        return false;
    }
    
    public boolean isInterstitialReady(Activity activity) {
        return false;
    }
    
    public boolean isNativeReady(Activity activity) {
        return false;
    }
    
    // Clean up
    
    public void destroy(Activity activity) {
    
    }
    
    public void pause(Activity activity) {
    
    }
    
    public void resume(Activity activity) {
    
    }
    
    public void onActivityEvent(Activity activity, int event) {
    
    }
}
