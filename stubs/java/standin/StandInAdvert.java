package standin;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertLoadListener;
import com.drateno.advert.AdvertResultListener;
import com.drateno.advert.BaseAdvert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ad network adapters (ad services are not rebuilt): plain BaseAdvert subclasses
 * under the codes "drateno" (the test ads), "alpha" and "beta", registered for the ServiceLoader in
 * stubs/resources. They follow the adapter contract of AdvertHelper: each init and load succeeds at
 * once and leaves the ad loaded; a show reports 4, 5, 0 (interstitial, video), 4 (banner, native)
 * or 4, 0 (splash). The codes named in the system property "standin.failingAds" (comma-separated)
 * fail every load and show, so that the fallbacks run.
 */
public class StandInAdvert extends BaseAdvert {
    public static final String FAILING_PROPERTY = "standin.failingAds";

    private final String code;
    private boolean interstitialLoaded;
    private boolean videoLoaded;
    private boolean nativeLoaded;
    private boolean bannerLoaded;
    /**
     * "shown", "hidden" or "removed": what the banner and the native ad last did.
     */
    private String bannerState = "";
    private String nativeState = "";
    private int bannerAlign = -1;
    private int shows = 0;
    private final List<String> lifecycle = new ArrayList<>();

    protected StandInAdvert(String code) {
        this.code = code;
    }

    public static class Drateno extends StandInAdvert {
        public Drateno() {
            super("drateno");
        }
    }

    public static class Alpha extends StandInAdvert {
        public Alpha() {
            super("alpha");
        }
    }

    public static class Beta extends StandInAdvert {
        public Beta() {
            super("beta");
        }
    }

    public String getBannerState() {
        return bannerState;
    }

    public String getNativeState() {
        return nativeState;
    }

    public int getBannerAlign() {
        return bannerAlign;
    }

    /**
     * The lifecycle hooks heard, in order.
     */
    public List<String> getLifecycle() {
        return lifecycle;
    }

    /**
     * How many shows of any type have succeeded since the network started.
     */
    public int getShows() {
        return shows;
    }

    private boolean failing() {
        return Arrays.asList(System.getProperty(FAILING_PROPERTY, "").split(",")).contains(code);
    }

    @Override
    public String getTypeName() {
        return code;
    }

    @Override
    public String getAdId() {
        return code + "-standin-1.0";
    }

    // Adapter start and the per-type inits.

    /**
     * A network that starts has nothing initialised, loaded or shown yet.
     */
    @Override
    public void loadVideo(Activity activity, AdvertResultListener l) {
        setReady(false);
        setRewarded(false);
        setClosed(false);
        interstitialLoaded = videoLoaded = nativeLoaded = bannerLoaded = false;
        shows = 0;
        l.onSuccess(code);
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertResultListener l) {
        setReady(true);
        interstitialLoaded = !failing();
        l.onSuccess(code);
    }

    @Override
    public void showReward(Activity activity, AdvertResultListener l) {
        setRewarded(true);
        videoLoaded = !failing();
        l.onSuccess(code);
    }

    @Override
    public void loadSplash(Activity activity, AdvertResultListener l) {
        nativeLoaded = !failing();
        l.onSuccess(code);
    }

    @Override
    public void showInterstitial(Activity activity, AdvertResultListener l) {
        setClosed(true);
        bannerLoaded = !failing();
        l.onSuccess(code);
    }

    // Loaded checks and loads.

    @Override
    public boolean isVideoReady(Activity activity) {
        return interstitialLoaded;
    }

    @Override
    public boolean isNativeReady(Activity activity) {
        return videoLoaded;
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        return nativeLoaded;
    }

    @Override
    public boolean isAvailable() {
        return bannerLoaded;
    }

    @Override
    public void showNativeBanner(Activity activity, AdvertLoadListener l) {
        interstitialLoaded = load(l);
    }

    @Override
    public void loadSplashNative(Activity activity, AdvertLoadListener l) {
        videoLoaded = load(l);
    }

    @Override
    public void loadNative(Activity activity, AdvertLoadListener l) {
        nativeLoaded = load(l);
    }

    private boolean load(AdvertLoadListener l) {
        if (failing()) {
            l.onError(6, 1, "stand-in load failed", code);
            return false;
        }
        l.onSuccess(code);
        return true;
    }

    // Shows.

    @Override
    public void loadBanner(Activity activity, AdvertEventListener l) {
        if (showFails(interstitialLoaded, l)) {
            return;
        }
        interstitialLoaded = false;
        l.onEvent(4, code);
        l.onEvent(5, code);
        l.onEvent(0, code);
    }

    @Override
    public void showVideo(Activity activity, AdvertEventListener l) {
        if (showFails(videoLoaded, l)) {
            return;
        }
        videoLoaded = false;
        l.onEvent(4, code);
        l.onEvent(5, code);
        l.onEvent(0, code);
    }

    @Override
    public void showNativeAd(Activity activity, float x, float y, float width, float height, AdvertEventListener l) {
        if (showFails(nativeLoaded, l)) {
            return;
        }
        nativeLoaded = false;
        nativeState = "shown";
        l.onEvent(4, code);
    }

    @Override
    public void showBanner(Activity activity, AdvertEventListener l) {
        if (showFails(bannerLoaded, l)) {
            return;
        }
        bannerState = "shown";
        l.onEvent(4, code);
    }

    @Override
    public void showSplash(Activity activity, AdvertEventListener l) {
        if (showFails(true, l)) {
            return;
        }
        l.onEvent(4, code);
        l.onEvent(0, code);
    }

    private boolean showFails(boolean loaded, AdvertEventListener l) {
        if (loaded && !failing()) {
            shows++;
            return false;
        }
        l.onError(1, "stand-in show failed", code);
        return true;
    }

    // Banner hide, remove and align; native destroy.

    @Override
    public void destroy(Activity activity) {
        bannerState = "hidden";
    }

    @Override
    public void resume(Activity activity) {
        bannerState = "removed";
    }

    @Override
    public void onActivityEvent(Activity activity, int event) {
        bannerAlign = event;
    }

    @Override
    public void pause(Activity activity) {
        nativeState = "removed";
    }

    @Override
    public void onApplicationCreated(Application application) {
        lifecycle.add("application");
    }

    @Override
    public void onActivityCreated(Activity activity) {
        lifecycle.add("created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        lifecycle.add("started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lifecycle.add("resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lifecycle.add("paused");
    }
}
