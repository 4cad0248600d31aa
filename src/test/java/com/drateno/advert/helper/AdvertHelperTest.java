/*
 * Robolectric tests of AdvertHelper, which reads per-type lists of adapter codes from the online
 * config and shows interstitial, video, banner, native and splash ads through the adapters held by
 * AdapterFactory. Each test serves a config, runs initSdk until that config is loaded, then calls
 * the helper and checks adapter counters and states along with the words the Recorder collected.
 * Failures arrive as enum names, so a test can assert one list holding successes and errors in
 * order. A system property and the network type change adapter outcomes and connectivity between
 * calls; tearDown resets both, along with the mobile-load flag.
 */
package com.drateno.advert.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.OnlineConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInAdvert;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdvertHelperTest {
    private TestSupport server;
    private Activity activity;
    private AdvertHelper helper;
    /**
     * One list is shared by every ad type in a test, so an assertion reads the whole sequence of
     * callbacks.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Every callback, as one word.
     */
    static class Recorder implements InterstitialCallback, VideoCallback, BannerCallback, NativeCallback, SplashCallback {
        final List<String> events = new ArrayList<>();

        public void onInterstitialShowSucceeded() { events.add("show"); }
        public void onInterstitialShowFailed(AdErrorCode code) { events.add(code.name()); }
        public void onInterstitialClosed() { events.add("closed"); }
        public void onInterstitialClicked() { events.add("clicked"); }
        public void onVideoShow() { events.add("show"); }
        public void onVideoShowFailed(AdErrorCode code) { events.add(code.name()); }
        public void onVideoClicked() { events.add("clicked"); }
        /**
         * The reward flag is part of the word, so rewarded and unrewarded closes compare
         * differently.
         */
        public void onVideoClosed(boolean rewarded) { events.add("closed:" + rewarded); }
        public void onBannerShow() { events.add("show"); }
        public void onBannerShowFailed(AdErrorCode code) { events.add(code.name()); }
        public void onBannerClosed() { events.add("closed"); }
        public void onBannerClicked() { events.add("clicked"); }
        public void onNativeShow() { events.add("show"); }
        public void onNativeShowFailed(AdErrorCode code) { events.add(code.name()); }
        public void onNativeClosed() { events.add("closed"); }
        public void onNativeClicked() { events.add("clicked"); }
        public void onSplashShow() { events.add("show"); }
        public void onSplashShowFailed(AdErrorCode code) { events.add(code.name()); }
        public void onSplashClosed() { events.add("closed"); }
        public void onSplashClicked() { events.add("clicked"); }
    }

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wi-Fi is the starting network, so only a test that changes it sees a network error.
        TestSupport.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        helper = freshHelper();
    }

    @After
    public void tearDown() {
        // Cleared after each test so that no adapter stays set to fail and video is not reloaded
        // on mobile networks in the next test.
        System.clearProperty(StandInAdvert.FAILING_PROPERTY);
        Yodo1Advert.loadAdForTypeMobile = false;
        server.stop();
    }

    /**
     * A new helper, as a new launch of the app has; the process keeps one.
     */
    private static AdvertHelper freshHelper() throws Exception {
        // The constructor is private. The holder's static instance field is overwritten with a new
        // object, so getInstance returns that object from then on.
        Constructor<AdvertHelper> constructor = AdvertHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(AdvertHelper.class.getName() + "$HelperHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        return AdvertHelper.getInstance();
    }

    /**
     * A type's list in the config, from "code:percentage:maxPlayCount" entries.
     */
    private static String list(String... entries) throws JSONException {
        JSONArray array = new JSONArray();
        for (String entry : entries) {
            String[] parts = entry.split(":");
            array.put(new JSONObject().put("advertCode", parts[0]).put("percentage", parts[1]).put("maxPlayCount", parts[2]));
        }
        return array.toString();
    }

    /**
     * Serves the config and runs initSdk until the config has answered.
     */
    private void start(JSONObject config) throws Exception {
        // A random marker makes the wait end only when this config is loaded, not when an earlier
        // test's config is still in OnlineConfig.
        String marker = UUID.randomUUID().toString();
        server.write("config/KEY.json", config.put("marker", marker).toString());
        helper.initSdk(activity, "KEY");
        waitUntil(() -> marker.equals(OnlineConfig.getInstance().getConfig("marker", "")));
    }

    /**
     * The counters and states asserted below are read from the adapter objects the factory holds.
     */
    private static StandInAdvert adapter(String code) {
        return (StandInAdvert) AdapterFactory.getInstance().getAdapters().get(code);
    }

    @Test
    public void initSdkInitialisesAndPreloadsTheListedAdapters() throws Exception {
        // gamma has no adapter in the factory, and alpha's percentage is empty; each type still
        // reports loaded.
        start(new JSONObject().put("Platform_InterstitialAd", list("alpha::-1", "gamma:-1:-1"))
                .put("Platform_VideoAd", list("beta:-1:-1"))
                .put("Platform_BannerAd", list("alpha:-1:-1"))
                .put("Platform_NativeAd", list("beta:-1:-1")));
        assertTrue(helper.isInterstitialLoaded(activity));
        assertTrue(helper.isVideoLoaded(activity));
        assertTrue(helper.isBannerLoaded(activity));
        assertTrue(helper.isNativeLoaded(activity));
        assertFalse(adapter("alpha").isRewarded());
        assertFalse(adapter("beta").isReady());
    }

    @Test
    public void interstitialFallsBackDownTheListAndFailsOnceAtItsEnd() throws Exception {
        start(new JSONObject().put("Platform_InterstitialAd", list("alpha:-1:-1", "beta:-1:-1")));
        System.setProperty(StandInAdvert.FAILING_PROPERTY, "alpha");
        // alpha fails, yet the call returns true because beta, next in the list, shows. alpha's
        // show count stays 0.
        assertTrue(helper.showInterstitialAd(activity, "default", recorder));
        assertEquals(0, adapter("alpha").getShows());
        assertEquals(1, adapter("beta").getShows());
        System.setProperty(StandInAdvert.FAILING_PROPERTY, "alpha,beta");
        helper.showInterstitialAd(activity, "default", recorder);
        // beta's earlier display gave "show" and "closed" at once. With both codes failing, the
        // whole list produces a single error word.
        assertEquals(Arrays.asList("show", "closed", "ADVERT_ERROR_LOADED_FAILED"), recorder.events);
    }

    @Test
    public void showsStopAtThePlacementNetworkListAndIntervalGates() throws Exception {
        // The placements value has a space after the comma, and "shop" is still accepted, so the
        // entries are trimmed.
        start(new JSONObject().put("Platform_InterstitialAd", list("alpha:-1:-1"))
                .put("Platform_InterstitialAdPlacements", "home, shop")
                .put("Platform_InterstitialAdInterval", "60"));
        // "default" is not a listed placement, so the call fails before any adapter is tried.
        assertFalse(helper.showInterstitialAd(activity, "default", recorder));
        helper.showVideoAd(activity, "default", recorder);
        TestSupport.setNetwork(activity, -1);
        helper.showInterstitialAd(activity, "shop", recorder);
        TestSupport.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        helper.showInterstitialAd(activity, "shop", recorder);
        helper.showInterstitialAd(activity, "home", recorder);
        // The six words in order: the bad placement; no video list; no network; a full show at
        // "shop"; then "home" less than 60 s after that show.
        assertEquals(Arrays.asList("ADVERT_ERROR_INVALID_PLACEMENT", "ADVERT_ERROR_NO_ADLIST", "ADVERT_ERROR_NETWORK",
                "show", "closed", "ADVERT_ERROR_MISS_INTERVAL"), recorder.events);
    }

    @Test
    public void eachDisplayIsCountedAndTheListReorderedByWeightAndCap() throws Exception {
        start(new JSONObject().put("Platform_InterstitialAd", list("alpha:25:-1", "beta:75:2")));
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int alphaShows = adapter("alpha").getShows();
            helper.showInterstitialAd(activity, "default", recorder);
            // Tells which adapter showed by whether alpha's count grew.
            order.append(adapter("alpha").getShows() > alphaShows ? "a" : "b");
        }
        // alpha is past its 25 % after one show, so beta leads until it reaches its cap of 2.
        assertEquals("abba", order.toString());
    }

    @Test
    public void rewardedVideoClosesWithItsRewardHalfASecondLaterAndIsReloaded() throws Exception {
        start(new JSONObject().put("Platform_VideoAd", list("alpha:-1:-1")));
        assertTrue(helper.isVideoLoaded(activity));
        assertTrue(helper.showVideoAd(activity, "default", recorder));
        assertEquals(Arrays.asList("show"), recorder.events);
        // The main looper is paused under Robolectric. Advancing its clock 500 ms runs the delayed
        // close.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("show", "closed:true"), recorder.events);
        assertTrue(helper.isVideoLoaded(activity));
    }

    @Test
    public void videoIsReloadedOnAMobileNetworkOnlyWhenAllowed() throws Exception {
        start(new JSONObject().put("Platform_VideoAd", list("alpha:-1:-1")));
        TestSupport.setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        helper.showVideoAd(activity, "default", recorder);
        // On a mobile network the shown video is not reloaded, and asking again does not load it.
        assertFalse(helper.isVideoLoaded(activity));
        assertFalse(helper.isVideoLoaded(activity));
        Yodo1Advert.loadAdForTypeMobile = true;
        // The unasserted call starts the load now that mobile loading is allowed; the next call
        // sees it finished.
        helper.isVideoLoaded(activity);
        assertTrue(helper.isVideoLoaded(activity));
    }

    @Test
    public void bannerRotatesIsAlignedStopsWhenHiddenAndIsRemoved() throws Exception {
        start(new JSONObject().put("Platform_BannerAd", list("alpha:-1:-1", "beta:-1:-1"))
                .put("Platform_BannerAdInterval", "1"));
        assertTrue(helper.isBannerLoaded(activity));
        helper.showDefaultBanner(activity, recorder);
        assertEquals("shown", adapter("alpha").getBannerState());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("hidden", adapter("alpha").getBannerState());
        assertEquals("shown", adapter("beta").getBannerState());
        // The alignment goes to beta, the banner on screen after the rotation.
        helper.setBannerAlignOnly(activity, 3);
        assertEquals(3, adapter("beta").getBannerAlign());
        helper.pauseBannerAd(activity);
        // After the pause, three more seconds bring no rotation: both banners stay hidden and no
        // show is recorded.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("hidden", adapter("alpha").getBannerState());
        assertEquals("hidden", adapter("beta").getBannerState());
        assertEquals(Arrays.asList("show", "show"), recorder.events);
        // Paused and shown again while a switch is pending: one rotation goes on.
        helper.showDefaultBanner(activity, recorder);
        helper.pauseBannerAd(activity);
        helper.showDefaultBanner(activity, recorder);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The two earlier shows, one per showDefaultBanner call here, and one rotation make 5; a
        // second timer would add more.
        assertEquals(5, recorder.events.size());
        helper.releaseBanner(activity);
        // Only beta's state is checked, since it was the banner last shown.
        assertEquals("removed", adapter("beta").getBannerState());
    }

    @Test
    public void nativeShowsReloadsWhatIsNotCachedAndIsDestroyed() throws Exception {
        start(new JSONObject().put("Platform_NativeAd", list("alpha:-1:-1", "beta:-1:-1")));
        assertTrue(helper.isNativeLoaded(activity));
        // Position 0,0 with size 320x50. alpha, first in the list, is shown.
        helper.showNativeAd(activity, "default", 0, 0, 320, 50, recorder);
        assertEquals("shown", adapter("alpha").getNativeState());
        assertTrue(helper.isNativeLoaded(activity));
        // alpha was reloaded, so the second show needs no fallback to beta.
        helper.showNativeAd(activity, "default", 0, 0, 320, 50, recorder);
        assertEquals(2, adapter("alpha").getShows());
        assertEquals(0, adapter("beta").getShows());
        helper.destroyNative(activity);
        assertEquals("removed", adapter("alpha").getNativeState());
        // Native shows record no "closed", unlike interstitials.
        assertEquals(Arrays.asList("show", "show"), recorder.events);
    }

    @Test
    public void splashWaitsForItsLaunchThenLeadsWithTheCodeShownLeast() throws Exception {
        start(new JSONObject().put("Platform_SplashAd", list("alpha:50:-1", "beta:50:-1"))
                .put("Platform_SplashAdShowFirstTimes", "2"));
        helper.initSplashAds(activity);
        // On the first launch the call returns false and records ADVERT_ERROR_NO_ADLIST.
        assertFalse(helper.showSplashAd(activity, recorder));
        // The next two launches: first in the config's order, then beta, shown less than its half.
        freshHelper().initSplashAds(activity);
        AdvertHelper.getInstance().showSplashAd(activity, recorder);
        assertEquals(1, adapter("alpha").getShows());
        freshHelper().initSplashAds(activity);
        AdvertHelper.getInstance().showSplashAd(activity, recorder);
        assertEquals(1, adapter("beta").getShows());
        assertEquals(Arrays.asList("ADVERT_ERROR_NO_ADLIST", "show", "closed", "show", "closed"), recorder.events);
    }

    private ViewGroup openTestPanel(JSONObject config) throws Exception {
        // The panel keeps its popup in a static field. It is cleared so that a popup from an
        // earlier test cannot pass the isShowing check.
        Field popup = TestModePanel.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        popup.set(null, null);
        start(config.put("Platform_TestMode", "on").put("Platform_RegionCode", "PA"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The "Test Mode" button is the last view added to the activity's content.
        Button testButton = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Test Mode", testButton.getText().toString());
        testButton.performClick();
        assertTrue(((PopupWindow) popup.get(null)).isShowing());
        return (ViewGroup) ((PopupWindow) popup.get(null)).getContentView();
    }

    @Test
    public void testModePanelShowsTestAds() throws Exception {
        ViewGroup panel = openTestPanel(new JSONObject().put("Platform_MockAd", "on")
                .put("Platform_InterstitialAd", list("alpha:-1:-1")).put("Platform_BannerAd", list("alpha:-1:-1")));
        for (int i = 1; i <= 3; i++) {
            // Children 1 to 3 each show an ad. With mock ads on, all three go to the adapter under
            // the first factory key, and alpha is untouched.
            panel.getChildAt(i).performClick();
        }
        assertEquals(3, adapter("drateno").getShows());
        assertEquals(0, adapter("alpha").getShows());
        // Child 4 hides the banner that the panel showed.
        panel.getChildAt(4).performClick();
        assertEquals("hidden", adapter("drateno").getBannerState());

        // Opened from another screen, the panel is built for that screen.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        TestModePanel.addTestButton(other);
        ViewGroup otherContent = other.findViewById(android.R.id.content);
        otherContent.getChildAt(otherContent.getChildCount() - 1).performClick();
        Field popup = TestModePanel.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        // The static popup is rebuilt with the other activity as its context.
        assertEquals(other, ((PopupWindow) popup.get(null)).getContentView().getContext());
    }

    @Test
    public void testModePanelShowsTheDocsForAnotherCode() throws Exception {
        ViewGroup panel = openTestPanel(new JSONObject().put("Platform_EamCode", "XY"));
        // With a different code the panel holds only two children, the second a WebView.
        assertEquals(2, panel.getChildCount());
        assertEquals("https://docs.example/#/", shadowOf((WebView) panel.getChildAt(1)).getLastLoadedUrl());
    }
}
