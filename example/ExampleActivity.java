/*
 * Sets up the ad and analytics libraries when the activity is created, then shows ads on request.
 * onCreate starts the ad helper with an app key and a hang watchdog, stores the feed SDK's
 * context, asks for a feed load, and fetches a bidder token on a worker thread. onResume and
 * onPause report to the analytics facade. showAds asks for an interstitial, a video and a banner,
 * handing each request the same logging callback object.
 */
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.component.feed.FeedAdLoader;
import com.bytedance.sdk.openadsdk.core.SdkContainer;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;
import com.my.target.common.MyTargetManager;
import com.yandex.browser.crashreports.HangWatchdog;

import java.util.List;

/**
 * The calls an app makes. With the stand-in server on stubs/sample, the app key below and the code
 * id 901 have data there.
 */
public class ExampleActivity extends Activity {
    private static final String TAG = "ExampleActivity";
    /**
     * One AdLog instance serves all three show calls, since it implements every callback interface
     * they take.
     */
    private final AdLog adLog = new AdLog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdvertHelper.getInstance().initSdk(this, "DEMO_APP_KEY");
        new HangWatchdog(() -> Log.w(TAG, "the main thread hangs")).start();

        // Stores the application context that AdManager, TemplateManager and the preloader read
        // through SdkContainer.getContext(); getContext returns null until this runs, so it comes
        // before the feed load.
        SdkContainer.init(this);
        // Asks for two ads; the listener callbacks only log, reporting either the failure code and
        // message or how many ads came back.
        FeedAdLoader.getInstance().loadFeedAd(this, new AdSlot("901", 2), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.w(TAG, "feed ads failed: " + code + " " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                Log.i(TAG, ads.size() + " feed ads");
            }
        });

        // The token is gathered off the main thread.
        new Thread(() -> Log.i(TAG, "bidder token: " + MyTargetManager.getBidderToken(this))).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsFacade.onResume(this);
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, while onResume reports after super.onResume, so the analytics
        // calls sit inside the part of the lifecycle where the activity is resumed.
        AnalyticsFacade.onPause(this);
        super.onPause();
    }

    /**
     * Bound to the app's buttons, once the ads have loaded.
     */
    public void showAds() {
        Yodo1Advert.showInterstitial(this, adLog);
        Yodo1Advert.showVideo(this, adLog);
        Yodo1Advert.showBanner(this, adLog);
    }

    /**
     * Every callback only logs under TAG: failures at warn level with their AdErrorCode, all other
     * outcomes at info level.
     */
    private static class AdLog implements InterstitialCallback, VideoCallback, BannerCallback {
        public void onInterstitialShowSucceeded() { Log.i(TAG, "interstitial shown"); }
        public void onInterstitialShowFailed(AdErrorCode code) { Log.w(TAG, "interstitial failed: " + code); }
        public void onInterstitialClosed() { Log.i(TAG, "interstitial closed"); }
        public void onInterstitialClicked() { Log.i(TAG, "interstitial clicked"); }
        public void onVideoShow() { Log.i(TAG, "video shown"); }
        public void onVideoShowFailed(AdErrorCode code) { Log.w(TAG, "video failed: " + code); }
        public void onVideoClicked() { Log.i(TAG, "video clicked"); }
        public void onVideoClosed(boolean rewarded) { Log.i(TAG, "video closed, rewarded: " + rewarded); }
        public void onBannerShow() { Log.i(TAG, "banner shown"); }
        public void onBannerShowFailed(AdErrorCode code) { Log.w(TAG, "banner failed: " + code); }
        public void onBannerClosed() { Log.i(TAG, "banner closed"); }
        public void onBannerClicked() { Log.i(TAG, "banner clicked"); }
    }
}
