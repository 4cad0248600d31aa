/*
 * Singleton that turns online configuration into ordered play lists for interstitial, rewarded
 * video, banner, native and splash ads, starts each network adapter, and sends every show request
 * through those lists. initSdk waits for the online config callback and builds the lists before it
 * starts the adapters, because initAdNetworks picks which formats to start for an adapter by
 * looking its code up in those lists. Each show method tries the first code in its list. On each
 * adapter error, an anonymous listener that keeps its own index falls back to the next code. After
 * a show, onAdShown raises play counts and sortPlayList reorders the list by weight and play caps,
 * while appendImpressionAction builds one JSON impression record per show call for SensorTracker.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertLoadListener;
import com.drateno.advert.AdvertResultListener;
import com.drateno.advert.BaseAdvert;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.onlineconfig.OnlineConfigUtil;
import com.drateno.advert.onlineconfig.OnlineConfigUtil.PlatformType;
import com.drateno.advert.onlineconfig.PlatformControl;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AdTrackingUtil;
import com.drateno.advert.utils.AdUtils;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.onlineconfig.OnlineConfigCallback;
import com.drateno.plugin.dmp.drateno.open.AnalyticsFacade;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.NetworkUtil;
import com.drateno.sdk.kit.PermissionHelper;
import com.drateno.sdk.kit.PrefsUtil;
import com.drateno.sdk.kit.SdkConfig;
import com.drateno.sensor.SensorTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All play-list state lives in instance fields of a single object reached through getInstance; the
 * private constructor leaves HelperHolder as the only creator.
 */
public class AdvertHelper {

    /**
     * Each ad format keeps a pair of lists: the Codes list is the current show order that the show
     * methods read, and sortPlayList rebuilds it from the Beans list, which holds each network's
     * weight, play cap and played count.
     */
    private ArrayList<String> interstitialCodes = new ArrayList<>(); // 插屏广告播放列表
    private ArrayList<AdvertBean> interstitialBeans = new ArrayList<>(); // 插屏广告
    /**
     * This total across all interstitial networks is the denominator in sortPlayList;
     * initAdPlayLists resets it to 0.
     */
    private int interstitialPlayCount = 0; // 当前插屏已经播放次数
    /**
     * Set only when a network reports display (event 4); starting at 0 lets the first
     * showInterstitialAd pass any realistic interval check.
     */
    private long lastInterstitialTime = 0; // 上次插屏广告播放时间

    private ArrayList<String> videoCodes = new ArrayList<>(); // 视频广告播放列表
    private ArrayList<AdvertBean> videoBeans = new ArrayList<>(); // 视频广告策略
    private int videoPlayCount = 0; // 视频广告总共播放次数

    private ArrayList<String> bannerCodes = new ArrayList<>(); // Banner广告播放列表
    private ArrayList<AdvertBean> bannerBeans = new ArrayList<>(); // Banner广告策略
    private int bannerPlayCount = 0; // Banner广告总共播放次数

    private ArrayList<String> nativeCodes = new ArrayList<>(); // 原生广告播放列表
    private ArrayList<AdvertBean> nativeBeans = new ArrayList<>(); // 原生广告策略
    private int nativePlayCount = 0; // 原生广告总共播放次数
    /**
     * Set on native display (event 4) and compared against AdUtils.getNativeInterval in
     * showNativeAd; starting at 0 lets the first call through.
     */
    private long lastNativeTime = 0; // 上次原生广告播放时间

    private ArrayList<String> splashCodes = new ArrayList<>(); // Splash广告播放列表
    /**
     * Read from preferences in buildSplashList; a value of 0 keeps the server order and skips the
     * weighting step.
     */
    private int splashShowAllTimes = 0; // Splash广告总共播放次数

    private boolean adListInitialized = false; // 广告模块列表是否已初始化
    /**
     * Set before the config request is sent, so a second initSdk call returns early even when the
     * first one never received configuration.
     */
    private boolean coreInitialized = false; // 广告模块是否已初始化
    private SdkConfig adapterConfig = new SdkConfig(); // adapter初始时所需的信息
    private boolean bannerHidden = false; // 调用过pause或者close后为true，中止Banner轮播
    private int bannerRotation = 0; // 最新一次showBannerAd的轮播序号，之前的轮播不再切换

    private AdvertHelper() {

    }

    /**
     * HelperHolder is loaded, and the instance created, on the first call; the JVM runs class
     * initialization once, so concurrent first callers get the same object.
     */
    public static AdvertHelper getInstance() {
        return HelperHolder.instance;
    }

    /**
     * initAllAdapters reads this field when the config callback arrives and skips initWithKit for
     * every adapter if it is null, so a value set after that point never reaches the adapters.
     */
    public void setAdapterConfig(SdkConfig config) {
        adapterConfig = config;
    }

    /**
     * Builds the splash play list on its own, apart from initSdk; the result depends on the switch
     * and controls that OnlineConfigUtil and OnlineConfig hold at the moment of the call.
     */
    public void initSplashAds(Context context) {
        buildSplashList(context);
    }

    // 初始化SDK，在线参数获取成功后，初始化广告列表及对应的广告网络
    public void initSdk(final Activity activity, final String appKey) {
        // The checks run in order: already started, then bad arguments. A null activity or empty
        // appKey returns before coreInitialized is set, so a later valid call can still start the
        // core.
        if (coreInitialized) {
            Logger.info("[Yodo1AdvertHelper] Drateno Ad core has been initialized");
            return;
        }
        if (activity == null || TextUtils.isEmpty(appKey)) {
            Logger.error("[Yodo1AdvertHelper] Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
            return;
        }
        coreInitialized = true;
        // Records the launching activity's class name in preferences under a fixed key.
        PrefsUtil.putString(activity, "DRATENO_MAIN_CLASS", activity.getClass().getName());
        OnlineConfig.getInstance().init(activity, appKey); // 获取服务器配置参数
        // Everything in the callback runs only after the config request reports back; the result
        // code is uploaded first, even when no data arrived.
        OnlineConfig.getInstance().setCallback(new OnlineConfigCallback() {
            @Override
            public void onResult(int errorCode, String jsonData) {
                Logger.info("[Yodo1AdvertHelper] getOnlineConfig code: " + errorCode);
                uploadOnlineConfigResult(errorCode);
                // With no JSON, the play lists stay empty for the life of the process and
                // coreInitialized stays true, so later show calls fail with
                // ADVERT_ERROR_NO_ADLIST.
                if (TextUtils.isEmpty(jsonData)) {
                    // 在线参数没拿到 不初始化广告列表和广告网络
                    Logger.info("[Yodo1AdvertHelper] 在线参数没拿到");
                    return;
                }
                // When AdUtils.isChineseOnly reports true for this activity, no sensor, list or
                // adapter setup happens.
                if (AdUtils.isChineseOnly(activity)) {
                    Logger.warn("[Yodo1AdvertHelper] Drateno ad have been configured for simplified Chinese users only.");
                    return;
                }
                // The permission request is fired and not awaited; setup continues straight away.
                if (AdUtils.needPermissions()) {
                    Logger.warn("[Yodo1AdvertHelper] Drateno Ad will request the necessary permissions");
                    PermissionHelper.requestPermissions(activity);
                }
                // SensorTracker is initialized before any adapter starts, so the adInit and
                // adRequest events that adapter callbacks trigger are tracked after init.
                initSensor(activity, appKey);
                ReportErrorHelper.getInstance().uploadCachedErrors(activity, appKey);
                // 测试模式开启且地区代码为PA时添加测试按钮
                if (AdUtils.isTestMode(activity) && "PA".equals(AdUtils.getRegionCode(activity))) {
                    TestModePanel.addTestButton(activity);
                }
                // The lists must be built first: initAdList registers the adapters through
                // AdapterFactory, and initAdNetworks checks the lists to decide which formats each
                // adapter starts.
                initAdPlayLists(activity);
                initAllAdapters(activity);
            }
        });
    }

    /**
     * Uses the placement "default"; showBanner forwards here as well, so both go through the
     * placement switch in showBannerAd.
     */
    public void showDefaultBanner(Activity activity, BannerCallback bannerCallback) {
        // 展示默认位置的Banner广告
        showBannerAd(activity, "default", bannerCallback);
    }

    /**
     * Sets bannerHidden through destroyBanner, so any pending rotation tick stops, and then calls
     * resume on each banner adapter.
     */
    public void releaseBanner(Activity activity) {
        destroyBanner(activity);
    }

    /**
     * Applies only to adapters whose isClosed returns true; see setBannerAlign.
     */
    public void setBannerAlignOnly(Activity activity, int align) {
        setBannerAlign(activity, align);
    }

    public void showBanner(Activity activity, BannerCallback bannerCallback) {
        showDefaultBanner(activity, bannerCallback);
    }

    /**
     * Sets bannerHidden and then hides, so the rotation stops; the next showBannerAd restarts it.
     */
    public void pauseBannerAd(Activity activity) {
        pauseBanner(activity);
    }

    // 初始化广告模块列表
    private void initAdPlayLists(Context context) {
        // Runs at most once per process; a second call would otherwise append duplicate codes and
        // beans, because initAdList only adds to the existing lists.
        if (adListInitialized) {
            Logger.info("[Yodo1AdvertHelper] Drateno Ad list have been loaded");
            return;
        }
        adListInitialized = true;
        Logger.info("[Yodo1AdvertHelper] Initialize play list...");
        // The factory must be initialized before initAdList, which drops every configured code
        // that getAdapters does not map to an adapter.
        AdapterFactory.getInstance().init(context);// 初始化广告模块列表
        // Counters restart at 0; onAdShown increments them before it calls sortPlayList, so the
        // division there never uses 0.
        interstitialPlayCount = 0;
        videoPlayCount = 0;
        bannerPlayCount = 0;
        nativePlayCount = 0;
        initAdList(context, PlatformType.Platform_InterstitialAd);
        initAdList(context, PlatformType.Platform_VideoAd);
        initAdList(context, PlatformType.Platform_BannerAd);
        initAdList(context, PlatformType.Platform_NativeAd);
    }

    /**
     * Fills one format's bean and code lists from its PlatformControl entries, keeping server
     * order and computing each bean's share of the total weight.
     */
    private void initAdList(Context context, PlatformType platformType) {
        Logger.info("[Yodo1AdvertHelper] initAdvertList call ...");
        // When the switch is off, this format's lists stay empty and its show methods report
        // ADVERT_ERROR_NO_ADLIST.
        if (!AdUtils.isSwitchOn(platformType)) {
            Logger.warn("[Yodo1AdvertHelper] Initialize "
                    + String.valueOf(platformType).replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }
        List<PlatformControl> adControls = OnlineConfigUtil.getControls(platformType);
        // Iterates backwards so that removing an entry does not shift the entries still to be
        // visited.
        for(int i = adControls.size() - 1;i >= 0;i--) {
            String code = adControls.get(i).getAdvertCode();
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(code);
            if(adapter == null) {
                adControls.remove(i);
            }
        }

        ArrayList<AdvertBean> beans = null;
        ArrayList<String> cacheCodes = null;
        // Chooses the pair of lists to fill; any other type, such as splash, is rejected here, and
        // buildSplashList handles splash instead.
        switch (platformType) {
            case Platform_InterstitialAd:
                beans = interstitialBeans;
                cacheCodes = interstitialCodes;
                break;
            case Platform_VideoAd:
                beans = videoBeans;
                cacheCodes = videoCodes;
                break;
            case Platform_BannerAd:
                beans = bannerBeans;
                cacheCodes = bannerCodes;
                break;
            case Platform_NativeAd:
                beans = nativeBeans;
                cacheCodes = nativeCodes;
                break;
            default:
                Logger.warn("[Yodo1AdvertHelper] 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + platformType);
                return;
        }

        // 测试模式
        if (AdUtils.isTestMode(context) && AdUtils.isMockAdEnabled()) {
            AdvertBean bean = new AdvertBean();
            bean.adCode = "drateno"; // 测试广告代码
            bean.maxPlayCount = -1;
            cacheCodes.add(bean.adCode);
            Logger.info("[Yodo1AdvertHelper] 初始化 Test Mode [" + platformType + "]播放列表：" + cacheCodes.toString());
            beans.add(bean);
            return;
        }
        // Percentages are normalized over the entries that carry one; "-1" and empty entries are left
        // out of the total and get percentage -1. Example: 30, 50 and -1 give 0.375, 0.625 and -1.
        float total = 0;
        for (int i = 0; i < adControls.size(); i++) {
            String strPercentage = adControls.get(i).getPercentage();
            if (TextUtils.isEmpty(strPercentage) || "-1".equals(strPercentage)) {
                continue;
            }
            // Only non-empty entries other than "-1" are parsed and summed; a non-numeric string
            // throws NumberFormatException out of this method.
            total += Float.parseFloat(strPercentage);
        }
        for (int i = 0; i < adControls.size(); i++) {
            AdvertBean bean = new AdvertBean();
            bean.adCode = adControls.get(i).getAdvertCode();
            // The cap must be an integer string; -1 means unlimited in sortPlayList.
            bean.maxPlayCount = Integer.parseInt(adControls.get(i).getMaxPlayCount());
            String strPercentage = adControls.get(i).getPercentage();
            // An empty string and a literal "-1" both give -1 here and take the else branch, so
            // neither is divided by the total.
            float ratio = TextUtils.isEmpty(strPercentage) ? -1 : Float.parseFloat(strPercentage);
            if (ratio != -1) {
                // A configured 0 yields percentage 0, which sortPlayList places at the front ahead
                // of weighted entries.
                bean.percentage = ratio / total;
                Logger.info("[Yodo1AdvertHelper] ratio: " + ratio + ", total: " + total);
            } else {
                bean.percentage = -1;
            }
            Logger.info("[Yodo1AdvertHelper] bean: " + bean.adCode + ", percentage: " + bean.percentage);
            beans.add(bean);
            // beans.get(i) is the bean just added only because beans starts empty; the once-only
            // guard in initAdPlayLists keeps it that way.
            cacheCodes.add(beans.get(i).adCode);
            Logger.info("[Yodo1AdvertHelper] 初始化[" + platformType + "]播放列表, 序列" + (i + 1) + ":" + cacheCodes.get(i));
        }
        Logger.info("[Yodo1AdvertHelper] 初始化[" + platformType + "]播放列表：" + cacheCodes.toString());
    }

    // 遍历广告列表，初始化各运营商对应的adapter
    private void initAllAdapters(final Activity activity) {
        // The try covers the whole loop, so an exception from one adapter skips every adapter
        // after it in the map.
        try {
            for (final Map.Entry<String, BaseAdvert> entry : AdapterFactory.getInstance().getAdapters().entrySet()) {
                if (entry.getValue() != null) {
                    // 广告network的通用设置
                    if (adapterConfig != null) {
                        // Common kit settings reach the adapter before its first loadVideo call.
                        entry.getValue().initWithKit(adapterConfig, activity);
                    }
                    // Only onSuccess continues setup; onError is empty, so an adapter that reports
                    // an error here never starts any ad format.
                    entry.getValue().loadVideo(activity, new AdvertResultListener() {
                        @Override
                        public void onSuccess(String advertCode) {
                            // Uses the code the adapter reports, not the map key, to look up the
                            // format lists.
                            initAdNetworks(activity, entry.getValue(), advertCode);
                        }

                        @Override
                        public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.warn("[Yodo1AdvertHelper] initializeAllSdks exception");
        }
    }

    // 依次初始化广告
    private void initAdNetworks(final Activity activity, final BaseAdvert adapter, final String adCode) {
        // The lookup lowercases the code, and the checks are independent, so one adapter listed
        // under several formats starts each of them in turn.
        if (interstitialCodes.contains(adCode.toLowerCase())) {
            // 初始化插屏广告
            AnalyticsFacade.onEvent("InterstitialAdInitChannel", adCode, "");
            // On success, reloadInterstitialAd preloads an ad right away; both outcomes are sent
            // to SensorTracker as adInit events.
            adapter.loadInterstitial(activity, new AdvertResultListener() { // 初始化结果回调
                @Override
                public void onSuccess(String advertCode) {
                    reloadInterstitialAd(adapter, activity, advertCode);
                    trackAdInit4Sensor(advertCode, AdvertType.Interstitial, AdResult.SUCCESS);
                }

                @Override
                public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                    ReportErrorHelper.getInstance().reportError(activity, advertCode, adPlatformType, errorCode, errorMessage, AdvertType.Interstitial);
                    trackAdInit4Sensor(advertCode, AdvertType.Interstitial, AdResult.FAIL);
                }
            });
        }
        if (videoCodes.contains(adCode.toLowerCase())) {
            // 初始化视频广告
            AnalyticsFacade.onEvent("VideoAdInitChannel", adCode, "");
            // Success preloads through reloadVideoAd; failure goes to ReportErrorHelper and an
            // adInit event.
            adapter.showReward(activity, new AdvertResultListener() { // 初始化结果回调
                @Override
                public void onSuccess(String advertCode) {
                    reloadVideoAd(adapter, activity, advertCode);
                    trackAdInit4Sensor(advertCode, AdvertType.Video, AdResult.SUCCESS);
                }

                @Override
                public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                    ReportErrorHelper.getInstance().reportError(activity, advertCode, adPlatformType, errorCode, errorMessage, AdvertType.Video);
                    trackAdInit4Sensor(advertCode, AdvertType.Video, AdResult.FAIL);
                }
            });
        }
        if (nativeCodes.contains(adCode.toLowerCase())) {
            // 初始化原生广告
            AnalyticsFacade.onEvent("NativeAdInitChannel", adCode, "");
            // Native start-up sends no adInit event in either case; success preloads through
            // reloadNativeAd.
            adapter.loadSplash(activity, new AdvertResultListener() { // 初始化结果回调
                @Override
                public void onSuccess(String advertCode) {
                    reloadNativeAd(adapter, activity, advertCode);
                }

                @Override
                public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                    ReportErrorHelper.getInstance().reportError(activity, advertCode, adPlatformType, errorCode, errorMessage, AdvertType.Native);
                }
            });
        }
        if (bannerCodes.contains(adCode.toLowerCase())) {
            // 初始化Banner广告
            AnalyticsFacade.onEvent("BannerAdInitChannel", adCode, "");
            // Banner start-up only records the outcome; showBannerByChannel later checks isClosed
            // and isAvailable on this adapter.
            adapter.showInterstitial(activity, new AdvertResultListener() { // 初始化结果回调
                @Override
                public void onSuccess(String advertCode) {
                    trackAdInit4Sensor(advertCode, AdvertType.Banner, AdResult.SUCCESS);
                }

                @Override
                public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                    ReportErrorHelper.getInstance().reportError(activity, advertCode, adPlatformType, errorCode, errorMessage, AdvertType.Banner);
                    trackAdInit4Sensor(advertCode, AdvertType.Banner, AdResult.FAIL);
                }
            });
        }
    }

    /*
     * 插屏广告广告相关方法，外部直接调用
     */
    public boolean isInterstitialLoaded(final Activity activity) {
        // Returns true at the first network whose isReady and isVideoReady both hold, so later
        // networks are not checked. A ready network with nothing cached gets a reload, and one not
        // ready is skipped.
        if (interstitialCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached interstitial ads, ad list is empty.");
            return false;
        }
        for (int i = 0; i < interstitialCodes.size(); i++) {
            String adCode = interstitialCodes.get(i);
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter == null) {
                Logger.info("[Yodo1AdvertHelper] Try to load [" + adCode + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }
            if (!adapter.isReady()) {
                continue;
            } else if (adapter.isVideoReady(activity)) {
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] interstitial ad has been loaded");
                return true;
            } else {
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] interstitial ad preloading failed, will reload it again.");
                reloadInterstitialAd(adapter, activity, adCode);
                continue;
            }
        }
        return false;
    }

    /**
     * Returning true only means an attempt started; the outcome arrives through
     * interstitialCallback. The early failure paths run in order: placement, network, empty list,
     * interval.
     */
    public boolean showInterstitialAd(final Activity activity, final String placementId, final InterstitialCallback interstitialCallback) {
        Logger.info("[Yodo1AdvertHelper] showInterstitialAd call ... placementId: " + placementId);
        AnalyticsFacade.onEvent("InterstitialAdShow", "", "");
        if(!AdUtils.isPlacementOn(PlatformType.Platform_InterstitialAd, placementId)) {
            AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) { // 没网时不加载广告，调用回调
            Logger.warn("[Yodo1AdvertHelper] Show interstitial ad failed, the network is unavailable.");
            AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        // 空列表，不加载广告
        if (interstitialCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show interstitial ad failed, ad list is empty");
            AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        // 控制插屏间隔时间
        long interval = AdUtils.getInterstitialInterval(); // 通过在线参数拿到插屏加载间隔 单位：毫秒
        // Example: with a 30000 ms interval and a display at time t, a call at t+20000 gives 20000
        // < 30000 and fails with ADVERT_ERROR_MISS_INTERVAL.
        if (System.currentTimeMillis() - lastInterstitialTime < interval) {
            Logger.warn("[Yodo1AdvertHelper] Show interstitial ad failed, ad interval not completed.");
            AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
            interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }
        // Index 0 is the head of the list as last sorted by sortPlayList, not necessarily the
        // first code in the configuration.
        final String adCode = interstitialCodes.get(0); // 按播放列表的顺序展示广告
        Logger.info("[Yodo1AdvertHelper] The interstitial ads list: " + interstitialCodes.toString() + ", first ad code: " + adCode);
        // One impression object per show call, shared by every fallback attempt, so keys written
        // by a failed network stay unless a later event overwrites them.
        final JSONObject impressionJsonObj = new JSONObject();
        showInterstitialByChannel(activity, adCode, new AdvertEventListener() {
            // Counts fallback attempts; the listener passes itself to the next
            // showInterstitialByChannel, so the count carries across attempts.
            private int index = 0;

            @Override
            public void onEvent(int eventCode, String advertCode) {
                Logger.info("[Yodo1AdvertHelper] showInterstitialAd onEvent, event code: " + eventCode + ", advert code: " + advertCode);
                switch (eventCode) {
                    case 4: // 展示回调
                        Logger.info("[Yodo1AdvertHelper] Display [" + advertCode + "] interstitial ad successfully");
                        // The interval starts only on a real display; failed attempts leave
                        // lastInterstitialTime unchanged.
                        lastInterstitialTime = System.currentTimeMillis();
                        interstitialCallback.onInterstitialShowSucceeded();
                        appendImpressionAction(advertCode, AdvertType.Interstitial, 4, placementId, impressionJsonObj);
                        break;
                    case 2: // 点击回调
                        interstitialCallback.onInterstitialClicked();
                        appendImpressionAction(advertCode, AdvertType.Interstitial, 2, placementId, impressionJsonObj);
                        break;
                    case 0: // 关闭回调
                        interstitialCallback.onInterstitialClosed();
                        AnalyticsFacade.onEvent("InterstitialAdShow", "", "close");
                        AdTrackingUtil.trackEvent(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                        appendImpressionAction(advertCode, AdvertType.Interstitial, 0, placementId, impressionJsonObj);
                        break;
                    case 5: // 完成回调
                        appendImpressionAction(advertCode, AdvertType.Interstitial, 5, placementId, impressionJsonObj);
                        break;
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String advertCode) {
                Logger.info("[Yodo1AdvertHelper] showInterstitialAd onEvent, error code: " + errorCode + ",errorMsg:"+errorMsg+", advert code: " + advertCode);
                appendImpressionAction(advertCode, AdvertType.Interstitial, -1, placementId, impressionJsonObj);
                // Example with [a, b, c]: a fails, index becomes 1 and b is tried; b fails, index
                // 2 and c is tried; c fails, 2 is not below 2, so onInterstitialShowFailed fires
                // after three attempts.
                if (index < interstitialCodes.size() - 1) {
                    Logger.debug("[Yodo1AdvertHelper] onAdError,播放下一顺位的广告");
                    index++;
                    String nextAdCode = interstitialCodes.get(index);
                    Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] interstitial ad failed,will try to play [" + nextAdCode + "] interstitial ad.");
                    showInterstitialByChannel(activity, nextAdCode, this);
                } else {
                    Logger.debug("[Yodo1AdvertHelper] onAdError,callback onInterstitialShowFailed.");
                    AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
                    if (interstitialCallback != null) {
                        interstitialCallback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        // A failing gate inside showInterstitialByChannel calls onError at once, so the whole
        // fallback chain may already have finished when this returns.
        return true;
    }

    // 递归调用依次展示各adapter插屏广告
    private void showInterstitialByChannel(final Activity activity, final String advertCode,
                                           AdvertEventListener listener) {
        Logger.info("[Yodo1AdvertHelper] showInterstitialAdByChannel call ... advertCode:" + advertCode);
        // Each of the three gates reports code 11 to the listener on the calling thread; the
        // listener's onError then starts the next attempt within the same call stack.
        final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            Logger.warn("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            listener.onError(11, "the network adapter is not exist", advertCode);
            return;
        }
        if (!adapter.isReady()) {
            Logger.warn("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
            listener.onError(11, "The interstitial ad initialization is not complete", advertCode);
            return;
        }
        if (!adapter.isVideoReady(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, The interstitial ad has not been cached.");
            listener.onError(11, "The interstitial ad has not been cached", advertCode);
            return;
        }
        try {
            AnalyticsFacade.onEvent("InterstitialAdShowChannel", advertCode, "");
            // Events go to the outer listener first, so the caller's callbacks run before the
            // re-sort and reload that follow a close.
            adapter.loadBanner(activity, new AdvertEventListener() { // 展示广告
                @Override
                public void onEvent(int eventCode, String adCode) {
                    Logger.info("[Yodo1AdvertHelper] showInterstitialAdByChannel onEvent, event code: " + eventCode + ", ad code: " + adCode);
                    listener.onEvent(eventCode, adCode);
                    if (eventCode == 0) {
                        // 插屏关闭后排序并重新加载广告
                        Logger.info("[Yodo1AdvertHelper] Show [" + adCode + "] interstitial ad successfully, will preloading it again");
                        AnalyticsFacade.onEvent("InterstitialAdShowResultChannel", adCode, "close");
                        // Play counts rise on close, not on display; the new order applies from
                        // the next showInterstitialAd.
                        onAdShown(AdvertType.Interstitial, adCode); // 展示成功后立刻排序
                        reloadInterstitialAd(adapter, activity, adCode);
                    } else if (eventCode == 2) {
                        AnalyticsFacade.onEvent("InterstitialAdShowResultChannel", adCode, "click");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String adCode) {
                    Logger.info("[Yodo1AdvertHelper] showInterstitialAdByChannel onAdError, [" + adCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                    listener.onError(errorCode, errorMsg, adCode);
                    AnalyticsFacade.onEvent("InterstitialAdShowResultChannel", adCode, "fail");
                    // After a failed show, this network is asked to cache a fresh ad for later
                    // calls, while the outer listener moves on to the next code.
                    reloadInterstitialAd(adapter, activity, adCode);
                }
            });
        }catch (Exception e){
            // An exception thrown by the adapter during the show call becomes error 11, which
            // advances the fallback like any other failure.
            listener.onError(11, "try catch", advertCode);
        }
    }

    // 重复加载当前广告
    private void reloadInterstitialAd(final BaseAdvert adapter, final Activity activity,
                                      final String adCode) {
        // The network check runs on the calling thread; the readiness checks and the load request
        // run inside runOnUiThread.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Load interstitial ad failed, the network is unavailable.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the adapter is not ready, nothing is loaded and nothing is logged.
                if (!adapter.isReady()) { // 判断是否初始化完成
                    return;
                }
                if (!adapter.isVideoReady(activity)) { // 判断广告缓存是否已存在
                    Logger.info("[Yodo1AdvertHelper] loading [" + adCode + "] interstitial ad");
                    AnalyticsFacade.onEvent("InterstitialAdReloadChannel", adCode, "");
                    // The load outcome goes to analytics and an adRequest event; failures also go
                    // to ReportErrorHelper.
                    adapter.showNativeBanner(activity, new AdvertLoadListener() {
                        @Override
                        public void onSuccess(String advertCode) {
                            AnalyticsFacade.onEvent("InterstitialAdReloadResultChannel", advertCode, "success");
                            trackAdRequest4Sensor(advertCode, AdvertType.Interstitial, AdResult.SUCCESS);
                            Logger.info("[Yodo1AdvertHelper] Load [" + advertCode + "] interstitial ad successfully");
                        }

                        @Override
                        public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                            Logger.info("[Yodo1AdvertHelper] Load [" + advertCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);
                            AnalyticsFacade.onEvent("InterstitialAdReloadResultChannel", advertCode, "fail");
                            ReportErrorHelper.getInstance().reportError(activity, advertCode, adPlatformType, errorCode, errorMessage, AdvertType.Interstitial);
                            trackAdRequest4Sensor(advertCode, AdvertType.Interstitial, AdResult.FAIL);
                        }
                    });
                } else {
                    Logger.info("[Yodo1AdvertHelper] [" + adCode + "] interstitial ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /*
     * 视频广告相关方法，外部直接调用
     */
    public boolean isVideoLoaded(final Activity activity) {
        // Unlike isInterstitialLoaded, this checks the network first. It uses isRewarded as the
        // readiness gate and isNativeReady as the cache check, reloading ready networks with
        // nothing cached until one reports cached.
        Logger.info("[Yodo1AdvertHelper] videoAdIsLoaded call ...");
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] No cached rewarded video ads, the network is unavailable.");
            return false;
        }
        if (videoCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached rewarded video ads, ad list is empty.");
            return false;
        }
        for (int i = 0; i < videoCodes.size(); i++) {
            String adCode = videoCodes.get(i); // 判断列表中的任意广告network有加载完成 就认为当前有广告
            Logger.info("[Yodo1AdvertHelper] adverts_video advertCode :  " + adCode);
            final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter == null) {
                Logger.info("[Yodo1AdvertHelper] Try to load [" + adCode + "] rewarded video ad failed, the network adapter is not exist.");
                continue;
            }
            if (!adapter.isRewarded()) {
                continue; // 判断广告SDK是否初始化完成
            } else if (adapter.isNativeReady(activity)) { // 判断视频缓存是否已存在
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] rewarded video ad has been loaded");
                return true;
            } else { // 缓存不存在，重新加载
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] rewarded video ad preloading failed, will reload it again.");
                reloadVideoAd(adapter, activity, adCode);
            }
        }
        return false;
    }

    /**
     * Checks placement, network and an empty list, but there is no interval gate here, unlike
     * interstitial and native.
     */
    public boolean showVideoAd(final Activity activity, final String placementId, final VideoCallback videoCallback) {
        AnalyticsFacade.onEvent("VideoAdShow", "", "");
        if(!AdUtils.isPlacementOn(PlatformType.Platform_VideoAd, placementId)) {
            AnalyticsFacade.onEvent("VideoAdShow", "", "fail");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Show rewarded video ad failed, the network is unavailable.");
            AnalyticsFacade.onEvent("VideoAdShow", "", "fail");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (videoCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show rewarded video ad failed, ads list is empty.");
            AnalyticsFacade.onEvent("VideoAdShow", "", "fail");
            videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        final String adCode = videoCodes.get(0);
        Logger.info("[Yodo1AdvertHelper] The rewarded video ads list: " + videoCodes.toString() + ", first ad code: " + adCode);
        showVideoAdByChannel(activity, adCode, new AdvertEventListener() { // 展示广告
            // Scoped to this call; set by event 5 and read when the close is handled.
            private boolean rewarded = false; // 激励判断
            private int index = 0;
            JSONObject impressionJsonObj = new JSONObject();
            @Override
            public void onEvent(int eventCode, String advertCode) {
                Logger.info("[Yodo1AdvertHelper] showVideoAd onEvent, event code: " + eventCode + ", ad code: " + advertCode);
                switch (eventCode) {
                    case 4: // 展示回调
                        Logger.info("[Yodo1AdvertHelper] Display [" + advertCode + "] rewarded video ad successfully");
                        videoCallback.onVideoShow();
                        appendImpressionAction(advertCode, AdvertType.Video, 4, placementId, impressionJsonObj);
                        break;
                    case 0: // 播放关闭回调
                        // The 500 ms delay means a reward event (5) arriving up to 500 ms after
                        // close still counts as complete; new Handler() binds to the looper of the
                        // thread that delivers the close event.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rewarded){
                                    Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad completely");
                                    videoCallback.onVideoClosed(true);
                                    AnalyticsFacade.onEvent("VideoAdShow", "", "finish");
                                    AdTrackingUtil.trackEvent(activity,
                                            "Ad_Monetized", advertCode, "finish",
                                            "video");
                                }else {
                                    Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad incompletely, the ad is skiped");
                                    videoCallback.onVideoClosed(false);
                                    AnalyticsFacade.onEvent("VideoAdShow", "", "close");
                                    AdTrackingUtil.trackEvent(activity,
                                            "Ad_Monetized", advertCode, "close",
                                            "video");
                                }
                            }
                        },500);
                        // The close impression is recorded at once, so its adComplete reflects
                        // only events received before the close, while onVideoClosed uses the
                        // later delayed check.
                        appendImpressionAction(advertCode, AdvertType.Video, 0, placementId, impressionJsonObj);
                        break;
                    case 2: // 点击回调
                        videoCallback.onVideoClicked();
                        appendImpressionAction(advertCode, AdvertType.Video, 2, placementId, impressionJsonObj);
                        break;
                    case 5: // 视频激励回调
                        rewarded = true;
                        appendImpressionAction(advertCode, AdvertType.Video, 5, placementId, impressionJsonObj);
                        break;
                }
            }

            @Override
            public void onError(int errCode, String errMsg, String advertCode) {
                appendImpressionAction(advertCode, AdvertType.Video, -1, placementId, impressionJsonObj);
                // Same fallback walk as interstitial: each error moves one step down videoCodes,
                // and after the last entry fails, onVideoShowFailed fires.
                if (index < videoCodes.size() - 1) {
                    index++;
                    String nextAdCode = videoCodes.get(index);
                    Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad failed, will try to play [" + nextAdCode + "] rewarded video ad.");
                    showVideoAdByChannel(activity, nextAdCode, this);
                } else {
                    Logger.debug("[Yodo1AdvertHelper] No cached rewarded video ads successfully");
                    AnalyticsFacade.onEvent("VideoAdShow", "", "fail");
                    if (videoCallback != null) {
                        videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Applies the same three gates as the reload path (adapter exists, isRewarded, isNativeReady),
     * each reporting code 11, and then hands the show to VideoShowTask on the UI thread with this
     * helper.
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode,
                                      final AdvertEventListener listener) {
        Logger.info("[Yodo1AdvertHelper] showVideoAdByChannel call ...");
        final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            Logger.info("[Yodo1AdvertHelper] Try to show [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            listener.onError(11, "the network adapter is not exist", advertCode);
            return;
        }
        if (!adapter.isRewarded()) {
            listener.onError(11, "The video ad initialization is not complete", advertCode);
            return;
        }
        if (!adapter.isNativeReady(activity)) {
            listener.onError(11, "The video ad has not been cached", advertCode);
            return;
        }
        activity.runOnUiThread(new VideoShowTask(this, advertCode, adapter, activity, listener));
    }

    // 重复加载视频
    void reloadVideoAd(final BaseAdvert adapter, final Activity activity, final String adCode) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Load rewarded video ad failed, the network is unavailable.");
            return;
        }
        // When the static loadAdForTypeMobile flag is false, loading is skipped unless
        // NetworkUtil.getNetworkType returns 1.
        if (!Yodo1Advert.loadAdForTypeMobile && NetworkUtil.getNetworkType(activity) != 1) {
            Logger.warn("[Yodo1AdvertHelper] Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!adapter.isRewarded()) {
                    return;
                }
                if (!adapter.isNativeReady(activity)) {
                    AnalyticsFacade.onEvent("VideoAdReloadChannel", adCode, "");
                    // Requests a new video only when nothing is cached; the outcome is sent to
                    // analytics and an adRequest event.
                    adapter.loadSplashNative(activity, new AdvertLoadListener() {
                        @Override
                        public void onSuccess(String advertCode) {
                            Logger.info("[Yodo1AdvertHelper] Load [" + advertCode + "] rewarded video ad successfully");
                            AnalyticsFacade.onEvent("VideoAdReloadResultChannel", advertCode, "success");
                            trackAdRequest4Sensor(advertCode, AdvertType.Video, AdResult.SUCCESS);
                        }

                        @Override
                        public void onError(int adPlatformType, int errorCode, String errorMessage, String advertCode) {
                            Logger.info("[Yodo1AdvertHelper] Load [" + advertCode + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);
                            AnalyticsFacade.onEvent("VideoAdReloadResultChannel", advertCode, "fail");
                            ReportErrorHelper.getInstance().reportError(activity, advertCode, adPlatformType, errorCode, errorMessage, AdvertType.Video);
                            trackAdRequest4Sensor(advertCode, AdvertType.Video, AdResult.FAIL);
                        }
                    });
                } else {
                    Logger.info("[Yodo1AdvertHelper] [" + adCode + "] rewarded video ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /*
     * Banner广告相关方法，外部直接调用
     */
    // 展示Banner广告，按播放列表自动轮播
    public void showBannerAd(final Activity activity, final String placementId, final BannerCallback bannerCallback) {
        // The placement check runs before hideBanner and before bannerRotation changes, so an
        // invalid placement leaves a running rotation untouched.
        if(!AdUtils.isPlacementOn(PlatformType.Platform_BannerAd, placementId)) {
            AnalyticsFacade.onEvent("BannerAdShow", "", "fail");
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return;
        }
        Logger.info("[Yodo1AdvertHelper] showBannerAd call ...");
        // Hides banners from any earlier call before a new rotation begins.
        hideBanner(activity); // 展示前先隐藏先前的Banner广告

        AnalyticsFacade.onEvent("BannerAdShow", "", "");
        bannerHidden = false;
        // The increment happens before the network and list checks, so even a call that then fails
        // stops ticks scheduled by the earlier rotation. Example: rotation 3 is running, a call
        // makes it 4, and a pending tick from 3 sees 3 != 4 and stops.
        final int rotation = ++bannerRotation;
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Show banner ad failed, the network is unavailable.");
            AnalyticsFacade.onEvent("BannerAdShow", "", "fail");
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }
        if (bannerCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show banner ad failed, ad list is empty.");
            AnalyticsFacade.onEvent("BannerAdShow", "", "fail");
            bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }
        // The interval is read once and fixed for this rotation, including every fallback and
        // restart within it.
        final long interval = AdUtils.getBannerInterval();
        final String adCode = bannerCodes.get(0);
        Logger.info("[Yodo1AdvertHelper] The banner ads list: " + bannerCodes.toString() + ", first ad code: " + adCode);
        final JSONObject impressionJsonObj = new JSONObject();
        showBannerByChannel(activity, adCode, interval, new AdvertEventListener() {
            private int index = 0;
            // Becomes true after the first rotation step; it allows one restart from index 0 when
            // every network fails later.
            private boolean reloaded = false;
            private long lastShowTime = 0; // 最新切换成功时间戳

            @Override
            public void onEvent(int eventCode, String adCode) {
                Logger.info("[Yodo1AdvertHelper] ShowBanner onEvent, event code: " + eventCode + ", ad code: " + adCode);
                switch (eventCode) {
                    // Event 6 is the display event as translated by showBannerByChannel; event 4
                    // in this listener is the delayed rotation tick.
                    case 6: // 切换成功
                        Logger.info("[Yodo1AdvertHelper] Show [" + adCode + "] banner ad successfully");
                        AnalyticsFacade.onEvent("BannerAdShow", "", "success");
                        lastShowTime = System.currentTimeMillis(); // 最新切换成功的时间戳
                        Logger.info("[Yodo1AdvertHelper] Time1 == " + lastShowTime + "   " + adCode);
                        bannerCallback.onBannerShow();
                        break;
                    case 2:// 点击
                        bannerCallback.onBannerClicked();
                        appendImpressionAction(adCode, AdvertType.Banner, 2, placementId, impressionJsonObj);
                        break;
                    case 0: // 关闭回调
                        bannerCallback.onBannerClosed();
                        hideBanner(activity);
                        appendImpressionAction(adCode, AdvertType.Banner, 0, placementId, impressionJsonObj);
                        break;
                    case 4: // 展示广告回调
                        // bannerHidden is set by pauseBanner and destroyBanner; checking it and the
                        // rotation number here stops a rotation that was already scheduled before
                        // that call or before a newer showBannerAd.
                        if (bannerHidden || rotation != bannerRotation) { // 调用过pause或者close之后中止循环
                            Logger.info("[Yodo1AdvertHelper] Banner广告隐藏或者关闭  中止循环");
                            return;
                        }
                        // With one code there is nothing to rotate, so the tick ends the loop and
                        // the shown banner stays.
                        if (bannerCodes.size() == 1) { // 列表只有一个广告时不用循环
                            Logger.info("[Yodo1AdvertHelper] Banner列表唯一  中止循环");
                            return;
                        }
                        reloaded = true;
                        Logger.info("[Yodo1AdvertHelper] Time2 == " + System.currentTimeMillis() + "   " + adCode);
                        Logger.info("[Yodo1AdvertHelper] Time3 == " + (System.currentTimeMillis() - lastShowTime) + "   " + adCode);
                        Logger.info("[Yodo1AdvertHelper] Banner正常播放  advertCode == " + adCode);
                        String nextAdCode;
                        // Example with [a, b, c]: ticks move index 0→1→2, and the tick after c
                        // wraps to 0. bannerCodes may have been re-sorted by onAdShown in between,
                        // so the index points into the current order.
                        if (index < bannerCodes.size() - 1) {
                            index++;
                            nextAdCode = bannerCodes.get(index);
                            Logger.info("[Yodo1AdvertHelper] [" + adCode + "] banner ad has been shown, will try to play [" + nextAdCode + "] banner ad.");
                        } else {
                            index = 0; // 轮播结束自动重新开始轮播
                            nextAdCode = bannerCodes.get(index);
                            Logger.info("[Yodo1AdvertHelper] All banner ads are played finish, in one loop, the ad code: " + nextAdCode);
                        }
                        // Removes the current banner before the next network shows, so two banners
                        // are not on screen at once.
                        hideBanner(activity); // 切换广告提前移除上一广告
                        showBannerByChannel(activity, nextAdCode, interval, this);
                        // For Banner, event 4 marks the impression a success and tracks it, so a
                        // banner's impression is recorded at rotation time rather than at display.
                        appendImpressionAction(adCode, AdvertType.Banner, 4, placementId, impressionJsonObj);
                        break;
                    case 5:
                        appendImpressionAction(adCode, AdvertType.Banner, 5, placementId, impressionJsonObj);
                        break;
                }
            }

            @Override
            public void onError(int errorCode, String errMsg, String adCode) {
                // Each failed network is tracked right away as a failed impression before the
                // fallback moves on.
                appendImpressionAction(adCode, AdvertType.Banner, -1, placementId, impressionJsonObj);
                ReportErrorHelper.getInstance().reportError(activity, adCode, errorCode, 0, errMsg, AdvertType.Banner);
                // Fallback continues from the current index, not from 0. Example with [a, b, c]
                // while rotating at b: b fails, c is tried; c fails, and since reloaded is true
                // the walk restarts at a once; if that pass also fails, onBannerShowFailed fires.
                if (index < bannerCodes.size() - 1) {
                    index++;
                    String nextAdCode = bannerCodes.get(index);
                    Logger.info("[Yodo1AdvertHelper] Show [" + adCode + "] banner ad failed, will try to play [" + nextAdCode + "] banner ad.");
                    showBannerByChannel(activity, nextAdCode, interval, this);
                } else {
                    Logger.info("[Yodo1AdvertHelper] Show all banner ads failed...");
                    if (reloaded) { // 轮播过一次之后展示失败，从第0条广告开始轮播
                        reloaded = false;
                        index = 0;
                        String nextAdCode = bannerCodes.get(index);
                        hideBanner(activity); // Banner播放失败后移除广告
                        Logger.info("[Yodo1AdvertHelper] Will try to play [" + nextAdCode + "] banner ad.");
                        showBannerByChannel(activity, nextAdCode, interval, this);
                    } else {
                        AnalyticsFacade.onEvent("BannerAdShow", "", "fail");
                        bannerCallback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
    }

    // 展示对应平台的Banner广告
    private void showBannerByChannel(final Activity activity, final String adCode,
                                     final long interval, final AdvertEventListener listener) {
        // Gate failures report code 0. A successful display calls onAdShown, which re-sorts
        // bannerCodes while the outer listener is still iterating it.
        Logger.info("[Yodo1AdvertHelper] showBannerAdByChannel call ..." + adCode);
        AnalyticsFacade.onEvent("BannerAdShowChannel", adCode, "");
        final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
        if (adapter == null) {
            Logger.info("[Yodo1AdvertHelper] Try to show [" + adCode + "] banner ad failed, the network adapter is not exist.");
            AnalyticsFacade.onEvent("BannerAdShowChannel", adCode, "fail");
            listener.onError(0, "the network adapter is not exist", adCode);
            return;
        }
        if (!adapter.isClosed()) {
            listener.onError(0, "The banner ad initialization is not complete", adCode);
            return;
        }
        if (!isBannerCached(adCode)) {
            Logger.info("[Yodo1AdvertHelper] Try to show [" + adCode + "] banner ad failed, no cached ads.");
            AnalyticsFacade.onEvent("BannerAdShowChannel", adCode, "fail");
            listener.onError(0, "no cached banner ads", adCode);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showBanner(activity, new AdvertEventListener() {
                    @Override
                    public void onEvent(int eventCode, String advertCode) {
                        Logger.info("[Yodo1AdvertHelper] onEvent, event code: " + eventCode + ", ad code: " + advertCode);
                        switch (eventCode) {
                            case 4:
                                // 显示成功后排序，记录各广告Banner次数
                                onAdShown(AdvertType.Banner, advertCode);
                                AnalyticsFacade.onEvent("BannerAdShowChannel", advertCode, "success");
                                // Display is forwarded as 6 so the outer listener can tell it
                                // apart from the delayed 4 that drives rotation.
                                listener.onEvent(6, advertCode);
                                Logger.info("[Yodo1AdvertHelper] showBannerAdByChannel 切换时间 = " + interval);
                                // The tick fires whether or not the banner was hidden; the outer
                                // listener drops ticks once bannerHidden is set or a newer
                                // rotation has started.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onEvent(4, advertCode);
                                    }
                                }, interval);
                                break;
                            case 2:
                                AnalyticsFacade.onEvent("BannerAdShowChannel", advertCode, "click");
                                listener.onEvent(2, advertCode);
                                break;
                            // A close is forwarded, and the outer listener then hides all banners.
                            case 0:
                                listener.onEvent(0, advertCode);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String advertCode) {
                        Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] banner ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AnalyticsFacade.onEvent("BannerAdShowChannel", advertCode, "fail");
                        listener.onError(0, errorMsg, advertCode);
                    }
                });
            }
        });
    }

    // 判断播放列表中是否有已缓存的Banner广告
    public boolean isBannerLoaded(Activity activity) {
        // Returns true at the first network that is both past the isClosed gate and reports
        // isAvailable; entries that fail a check are only logged.
        if (bannerCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached banner ads, ad list is empty.");
            return false;
        }
        for (int i = 0; i < bannerCodes.size(); i++) {
            String adCode = bannerCodes.get(i);
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter == null) {
                Logger.info("[Yodo1AdvertHelper] Try to load [" + adCode + "] banner ad failed, the network adapter is not exist.");
            } else if (!adapter.isClosed()) {
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] banner ad not been initialized");
            } else if (adapter.isAvailable()) {
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] banner ad has been loaded");
                return true;
            } else {
                Logger.info("[Yodo1AdvertHelper] [" + adCode + "] banner ad not been cached");
            }
        }
        return false;
    }

    // 隐藏所有Banner广告
    public void hideBanner(Activity activity) {
        // Calls destroy on every adapter in bannerCodes but leaves bannerHidden unchanged, so
        // rotation steps use this between banners without stopping the loop.
        Logger.info("[Yodo1AdvertHelper] hideBanner call ...");
        for (int i = 0; i < bannerCodes.size(); i++) {
            String adCode = bannerCodes.get(i);
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter != null) {
                adapter.destroy(activity);
            }
        }
    }

    // 移除所有Banner广告
    public void removeBanner(Activity activity) {
        // Calls resume on every banner adapter and, like hideBanner, leaves bannerHidden alone;
        // destroyBanner sets the flag itself.
        Logger.info("[Yodo1AdvertHelper] removeBannerAd call ...");
        for (int i = 0; i < bannerCodes.size(); i++) {
            String adCode = bannerCodes.get(i);
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter != null) {
                adapter.resume(activity);
            }
        }
    }

    // 隐藏
    public void pauseBanner(Activity activity) {
        // The flag is set before hiding so that the next tick ends the rotation.
        bannerHidden = true;
        hideBanner(activity);
    }

    // 彻底移除销毁掉
    public void destroyBanner(Activity activity) {
        bannerHidden = true;
        removeBanner(activity);
    }

    // 彻底移除销毁掉
    public void destroyNative(Activity activity) {
        // Calls pause on every adapter in nativeCodes; the list itself is not changed.
        for (int i = 0; i < nativeCodes.size(); i++) {
            String adCode = nativeCodes.get(i);
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter != null) {
                adapter.pause(activity);
            }
        }
    }

    // 判断是否有已加载的原生广告，未加载的重新加载
    public boolean isNativeLoaded(Activity activity) {
        // Unlike the interstitial check, this visits every entry, reloads each one not yet ready,
        // and returns true if any was ready.
        if (nativeCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached native ads, ad list is empty.");
            return false;
        }
        boolean loaded = false;
        for (int i = 0; i < nativeCodes.size(); i++) {
            String adCode = nativeCodes.get(i);
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter != null) {
                if (adapter.isInterstitialReady(activity)) {
                    Logger.info("[Yodo1AdvertHelper] [" + adCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
                    loaded = true;
                } else {
                    Logger.info("[Yodo1AdvertHelper] [" + adCode + "] native(原生广告) ad preloading failed, will reload it again.");
                    reloadNativeAd(adapter, activity, adCode);
                }
            }
        }
        return loaded;
    }

    // 原生广告轮播方法, 外部直接调用
    public boolean showNativeAd(final Activity activity,
                                final String placementId,
                                final float x,
                                final float y,
                                final float width,
                                final float height,
                                final NativeCallback nativeCallback) {
        AnalyticsFacade.onEvent("NativeAdShow", "", "");
        if(!AdUtils.isPlacementOn(PlatformType.Platform_NativeAd, placementId)) {
            AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Show native ad failed, the network is unavailable.");
            AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (nativeCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show native ad failed, native ad list is null.");
            AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        // Example: with a 60000 ms interval and the last native display at t, a call at t+10000
        // fails with ADVERT_ERROR_MISS_INTERVAL.
        long interval = AdUtils.getNativeInterval();
        if (System.currentTimeMillis() - lastNativeTime < interval) {
            Logger.warn("Show native ad failed, ad interval not completed.");
            AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
            nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }
        final String adCode = nativeCodes.get(0);
        Logger.info("[Yodo1AdvertHelper] The native ads list: " + nativeCodes.toString() + ", first ad code: " + adCode);
        // Native events call back and record analytics but add no impression record here, and
        // onAdShown is not called from this listener.
        showNativeByChannel(activity, adCode, x, y, width, height, new AdvertEventListener() {
            private int index = 0;

            @Override
            public void onEvent(int eventCode, String advertCode) {
                Logger.info("showNativeAd onEvent, event code: " + eventCode + ", advert code: " + advertCode);
                switch (eventCode) {
                    case 4:
                        lastNativeTime = System.currentTimeMillis();
                        nativeCallback.onNativeShow();
                        Logger.info("[Yodo1AdvertHelper] Display [" + advertCode + "] native(原生广告) ad successfully");
                        break;
                    case 2:
                        nativeCallback.onNativeClicked();
                        AnalyticsFacade.onEvent("NativeAdShow", "", "click");
                        break;
                    case 0:
                        nativeCallback.onNativeClosed();
                        AnalyticsFacade.onEvent("NativeAdShow", "", "close");
                        break;
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String advertCode) {
                // Walks nativeCodes one step per error and reports ADVERT_ERROR_LOADED_FAILED
                // after the last entry.
                if (index < nativeCodes.size() - 1) {
                    index++;
                    String nextAdCode = nativeCodes.get(index);
                    Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + nextAdCode + "] native ad.");
                    showNativeByChannel(activity, nextAdCode, x, y, width, height, this);
                } else {
                    Logger.debug("[Yodo1AdvertHelper] No cached native ads successfully");
                    AnalyticsFacade.onEvent("NativeAdShowChannel", "", "fail");
                    if (nativeCallback != null) {
                        nativeCallback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    // 展示对应平台的原生广告
    private void showNativeByChannel(final Activity activity, final String adCode,
                                     final float x, final float y,
                                     final float width, final float height,
                                     final AdvertEventListener listener) {
        // Only the adapter's presence is checked here, with error code 2; the rest of the show
        // goes to NativeShowTask on the UI thread.
        final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
        if (adapter == null) {
            Logger.info("[Yodo1AdvertHelper] Try to show [" + adCode + "] native ad failed, the network adapter is not exist.");
            listener.onError(2, "the network adapter is not exist", adCode);
            return;
        }
        activity.runOnUiThread(new NativeShowTask(this, adCode, adapter, activity, x, y, width, height, listener));
    }

    // 重复加载当前原生广告
    void reloadNativeAd(final BaseAdvert adapter, final Activity activity, final String adCode) {
        // No network check is made here, unlike the other reload methods; adCode is used only for
        // analytics and logging, since NativeLoadTask receives the adapter and activity.
        AnalyticsFacade.onEvent("NativeAdReloadResultChannel", adCode, "");
        Logger.info("[Yodo1AdvertHelper] reloadNativeAdvert: " + adCode);
        activity.runOnUiThread(new NativeLoadTask(this, adapter, activity));
    }

    /*
     * Splash相关方法，外部直接调用
     */
    // 展示Splash广告 不重复播放
    public boolean showSplashAd(final Activity activity, final SplashCallback splashCallback) {
        // No placement or network check is made; an empty splashCodes, as left by a switched-off
        // or not yet reached splash, fails at once.
        Logger.info("[Yodo1AdvertHelper] showSplashAd call ...");
        if (splashCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show splash ads is failed, ad list is empty.");
            splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        final String adCode = splashCodes.get(0);
        Logger.info("[Yodo1AdvertHelper] showSplashAdByChannel: " + adCode);
        showSplashByChannel(activity, adCode, new AdvertEventListener() {
            private int index = 0;

            @Override
            public void onEvent(int eventCode, String advertCode) {
                switch (eventCode) {
                    case 4:
                        Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] Splash ad successfully");
                        splashCallback.onSplashShow();
                        // 在广告展示成功以后保存Splash广告展示次数, 用于计算Splash广告的播放概率
                        int showTimes = PrefsUtil.getInt(activity, advertCode.toLowerCase());
                        PrefsUtil.putInt(activity, advertCode.toLowerCase(), showTimes + 1);
                        // The stored total becomes the value read in buildSplashList plus one.
                        PrefsUtil.putInt(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);
                        break;
                    case 2:
                        splashCallback.onSplashClicked();
                        break;
                    case 0:
                        splashCallback.onSplashClosed();
                        break;
                }
            }

            @Override
            public void onError(int errorCode, String errMsg, String advertCode) {
                // Each failed network is reported before the next code in splashCodes is tried.
                ReportErrorHelper.getInstance().reportError(activity, advertCode, errorCode, 0, errMsg, AdvertType.Splash);
                if (index < splashCodes.size() - 1) {
                    index++;
                    String nextAdCode = splashCodes.get(index);
                    Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] Splash ad failed, will try to play [" + nextAdCode + "] interstitial ad.");
                    showSplashByChannel(activity, nextAdCode, this);
                } else {
                    Logger.info("[Yodo1AdvertHelper] Show all Splash ads failed...");
                    splashCallback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        });
        return true;
    }

    // 展示对应平台的Splash广告
    private void showSplashByChannel(final Activity activity, final String adCode,
                                     final AdvertEventListener listener) {
        Logger.info("[Yodo1AdvertHelper] showSplashAdByChannel call ...");
        // Only the adapter's presence is checked, with code 11; SplashShowTask then runs on the UI
        // thread with this helper.
        final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
        if (adapter == null) {
            Logger.info("[Yodo1AdvertHelper] Try to show [" + adCode + "] splash ad failed, the network adapter is not exist.");
            listener.onError(11, "the network adapter is not exist", adCode);
            return;
        }
        activity.runOnUiThread(new SplashShowTask(this, adapter, activity, listener));
    }

    // 构造Splash广告轮播播放列表
    private void buildSplashList(Context context) {
        // Builds splashCodes from config, dropping codes with no adapter, waiting for a set number
        // of launches, and putting under-shown networks first.
        boolean isNeedShowSplash = AdUtils.isSwitchOn(PlatformType.Platform_SplashAd); // 通过在线参数拿到广告开关
        if (!isNeedShowSplash) {
            Logger.info("[Yodo1AdvertHelper] Init splash ad failed, the switch is trun off.");
            return;
        }
        List<PlatformControl> adControls = OnlineConfigUtil.getControls(PlatformType.Platform_SplashAd);
        // 移除没有对应adapter的广告
        for(int i = adControls.size() - 1;i >= 0;i--) {
            String code = adControls.get(i).getAdvertCode();
            BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(code);
            if(adapter == null) {
                adControls.remove(i);
            }
        }
        if (adControls.size() == 0) {
            Logger.info("[Yodo1AdvertHelper] Init splash ad failed, SplashAdControl is empty.");
            return;
        }
        // 判断开始展示开屏广告的启动次数
        int initialLaunchTimes = 1;
        // The launch counter is saved before the check, so every call counts. Example: with a
        // stored count of 0 and a configured 3, the first two calls give 1 and 2 and return early;
        // the third gives 3 and builds the list.
        int splashStartTimes = PrefsUtil.getInt(context, "Platform_SplashAdShowFirstTimes");
        splashStartTimes++;
        String strShowTime = OnlineConfig.getInstance().getConfig("Platform_SplashAdShowFirstTimes", String.valueOf(initialLaunchTimes));
        int jsonInitialLaunchTimes = Integer.parseInt(strShowTime);
        PrefsUtil.putInt(context, "Platform_SplashAdShowFirstTimes", splashStartTimes);
        if (jsonInitialLaunchTimes > splashStartTimes) {
            Logger.info("[Yodo1AdvertHelper] 第" + jsonInitialLaunchTimes + "次启动开始展示开屏广告");
            return;
        }

        // 开屏广告的权重策略
        ArrayList<String> sortList = new ArrayList<>();
        ArrayList<String> normalList = new ArrayList<>();
        // The stored totals decide the order: networks shown less than their configured share go
        // into sortList, all others into normalList.
        splashShowAllTimes = PrefsUtil.getInt(context, "Platform_SplashAdShowAllTimes");
        int total = 0;
        for(int i = 0;i < adControls.size();i++) {
            // Percentages here are parsed as integers and summed without filtering any entry.
            total += Integer.parseInt(adControls.get(i).getPercentage());
        }
        for (int i = 0; i < adControls.size(); i++) {
            if (splashShowAllTimes == 0) {
                sortList.add(adControls.get(i).getAdvertCode()); //不存在播放次数就按服务器下发时设定的列表
                continue;
            }
            String ad = adControls.get(i).getAdvertCode();
            // Example: weights 60 and 40 with 3 and 1 shows of 4 in total give 0.75 ≥ 0.6, so the
            // first goes to normalList, and 0.25 < 0.4, so the second goes to sortList; the list
            // becomes [second, first].
            float weight = (float)Integer.parseInt(adControls.get(i).getPercentage()) / total;
            float percent = (float) PrefsUtil.getInt(context, adControls.get(i).getAdvertCode().toLowerCase()) / splashShowAllTimes;
            if (percent < weight) {
                sortList.add(ad);
            } else {
                normalList.add(ad);
            }
        }
        // Under-shown networks come first, each group keeping server order.
        splashCodes.addAll(sortList);
        splashCodes.addAll(normalList);
        Logger.info("[Yodo1AdvertHelper] The Splash ads list: " + splashCodes.toString());
    }

    /**
     * Package-private entry point that counts one show for a format and re-sorts that format's
     * list; splash is not handled here.
     */
    void onAdShown(AdvertType advertType, String advertCode) {
        Logger.info("[Yodo1AdvertHelper] showEnd call ...");
        // Bean codes are compared with the lowercased code, so only beans whose adCode is stored
        // lowercase are counted.
        String adCode = advertCode.toLowerCase();
        if (advertType == AdvertType.Interstitial) {
            interstitialPlayCount++;
            Logger.info("[Yodo1AdvertHelper] Interstitial总共播放了" + interstitialPlayCount + "次");
            for (int i = 0; i < interstitialBeans.size(); i++) {
                if (!TextUtils.isEmpty(interstitialBeans.get(i).adCode)
                        && interstitialBeans.get(i).adCode.equals(adCode)) {
                    interstitialBeans.get(i).playedCount++;
                    Logger.info("[Yodo1AdvertHelper] 当前[" + adCode + "]播放了" + interstitialBeans.get(i).playedCount + "次");
                }
            }
            sortPlayList(interstitialBeans, interstitialCodes, interstitialPlayCount);
        } else if (advertType == AdvertType.Video) {
            videoPlayCount++;
            Logger.info("[Yodo1AdvertHelper] Video总共播放了" + videoPlayCount + "次");
            for (int i = 0; i < videoBeans.size(); i++) {
                if (!TextUtils.isEmpty(videoBeans.get(i).adCode)
                        && videoBeans.get(i).adCode.equals(adCode)) {
                    videoBeans.get(i).playedCount++;
                    Logger.info("[Yodo1AdvertHelper] 当前[" + adCode + "]播放了" + videoBeans.get(i).playedCount + "次");
                }
            }
            sortPlayList(videoBeans, videoCodes, videoPlayCount);
        } else if (advertType == AdvertType.Banner) {
            bannerPlayCount++;
            Logger.info("[Yodo1AdvertHelper] Banner总共播放了" + bannerPlayCount + "次");
            for (int i = 0; i < bannerBeans.size(); i++) {
                if (bannerBeans.get(i).adCode.equals(adCode)) {
                    bannerBeans.get(i).playedCount++;
                    Logger.info("[Yodo1AdvertHelper] 当前[" + adCode + "]播放了" + bannerBeans.get(i).playedCount + "次");
                }
            }
            sortPlayList(bannerBeans, bannerCodes, bannerPlayCount);
        } else if (advertType == AdvertType.Native) {
            nativePlayCount++;
            Logger.info("[Yodo1AdvertHelper] Native总共播放了" + nativePlayCount + "次");
            for (int i = 0; i < nativeBeans.size(); i++) {
                if (nativeBeans.get(i).adCode.equals(adCode)) {
                    nativeBeans.get(i).playedCount++;
                    Logger.info("[Yodo1AdvertHelper] 当前[" + adCode + "]播放了" + nativeBeans.get(i).playedCount + "次");
                }
            }
            sortPlayList(nativeBeans, nativeCodes, nativePlayCount);
        }
    }

    // 排列广告播放顺序
    private void sortPlayList(ArrayList<AdvertBean> beans, ArrayList<String> playList, int totalPlayCount) {
        // Example with totalPlayCount 4: A(0.5, played 3), B(0.5, played 1), C(percentage 0),
        // D(max 2, played 2). C goes first, D is dropped, B (0.25 < 0.5) comes next and A (0.75)
        // last, giving [C, B, A].
        Logger.info("[Yodo1AdvertHelper] sortAdvert call ...");
        if (playList != null) {
            // The list is cleared and refilled in place, so the same list object the show methods
            // read gets the new order.
            playList.clear();
        } else {
            playList = new ArrayList<>();
        }
        List<String> normalList = new ArrayList<>();
        List<String> outOfMaxPlayCountList = new ArrayList<>();
        List<AdvertBean> sortList = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            AdvertBean bean = beans.get(i);
            Logger.info("[Yodo1AdvertHelper] " + bean.adCode + "   播放次数为 : " + bean.playedCount);
            Logger.info("[Yodo1AdvertHelper] " + bean.adCode + "   最大播放次数为 : " + bean.maxPlayCount);
            // 如果广告的播放次数达到广告的最大播放次数 则不再放入播放列表
            int maxPlayCount = bean.maxPlayCount;
            // A capped network drops out of the play list but keeps its bean, so its played count
            // still exists for later sorts.
            if (maxPlayCount != -1 && bean.playedCount >= maxPlayCount) {
                outOfMaxPlayCountList.add(bean.adCode);
                Logger.info("[Yodo1AdvertHelper] " + bean.adCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayCount);
            } else {
                // Beans with percentage 0 go to the front in bean order, ahead of every weighted
                // bean.
                if (bean.percentage == 0) {
                    playList.add(bean.adCode);
                    Logger.info("[Yodo1AdvertHelper] " + bean.adCode + " 放入对首 ");
                } else {
                    Logger.info("[Yodo1AdvertHelper] " + bean.adCode + " 需进入排序队列 ");
                    sortList.add(bean);
                }
            }
        }
        for (int i = 0; i < sortList.size(); i++) {
            AdvertBean bean = sortList.get(i);
            // totalPlayCount is never 0 here, because onAdShown increments it before calling.
            float percentagePlayed = (float) bean.playedCount / totalPlayCount;
            Logger.info("[Yodo1AdvertHelper] " + bean.adCode + " percentage_played : " + percentagePlayed);
            Logger.info("[Yodo1AdvertHelper] " + bean.adCode + " bean.percentage : " + bean.percentage);
            // percentagePlayed is never negative, so a bean with percentage -1 always lands in
            // normalList.
            if (percentagePlayed < bean.percentage) {
                playList.add(bean.adCode);
            } else {
                normalList.add(bean.adCode);
            }
        }
        // The final order is zero-weight beans, then under-played beans, then the rest, with
        // capped beans left out.
        if (normalList.size() > 0) {
            playList.addAll(normalList);
        }
        if (outOfMaxPlayCountList.size() > 0) {
            Logger.info("[Yodo1AdvertHelper] 超过最大播放次数的广告列表 : " + outOfMaxPlayCountList.toString());
        }
        Logger.info("[Yodo1AdvertHelper] 排序后 playList : " + playList.toString());
    }

    /*
     * 统计相关方法
     */
    // 请求统计
    private void trackAdRequest4Sensor(String adCode, AdvertType advertType, AdResult result) {
        // Sends an adRequest event with network, type and result after each reload attempt.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("adNetwork", adCode);
            // For Splash and Native, adTypeToString returns null, and org.json removes a key put
            // with a null value, so adType is left out.
            jsonObj.put("adType", adTypeToString(advertType));
            jsonObj.put("adResult", resultToString(result));
            Logger.info("[Yodo1AdvertHelper] track event : adRequest");
            SensorTracker.track("adRequest", jsonObj);
        } catch (JSONException e) {
            Logger.info("[Yodo1AdvertHelper] track trackAdRequest error to sensor: " + e.getMessage());
        }
    }

    // 初始化统计
    private void trackAdInit4Sensor(String adCode, AdvertType advertType, AdResult result) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("adNetwork", adCode);
            jsonObj.put("adType", adTypeToString(advertType));
            // A null from getNetworkVersion likewise drops the networkVersion key.
            jsonObj.put("networkVersion", getNetworkVersion(adCode));
            jsonObj.put("adResult", resultToString(result));
            Logger.info("[Yodo1AdvertHelper] track event : adInit");
            SensorTracker.track("adInit", jsonObj);
        } catch (JSONException e) {
            Logger.info("[Yodo1AdvertHelper] track trackAdInit error to sensor: " + e.getMessage());
        }
    }

    // 获取运营商SDK版本信息
    private String getNetworkVersion(String adCode) {
        // Returns null when no adapter is registered under the lowercased code, "" when the key
        // maps to null, otherwise getAdId, falling back to getChannelName when that is empty.
        if (TextUtils.isEmpty(adCode) || !AdapterFactory.getInstance().getAdapters().containsKey(adCode.toLowerCase())) {
            return null;
        }
        BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode.toLowerCase());
        if (adapter == null) {
            return "";
        }
        String version = adapter.getAdId();
        return TextUtils.isEmpty(version) ? adapter.getChannelName() : version;
    }

    // 播放统计
    private void trackAdImpression(JSONObject impressionJsonObj) {
        // Sends the accumulated impression object as one adImpression event.
        if (impressionJsonObj != null) {
            Logger.info("[Yodo1AdvertHelper] track event : adImpression");
            SensorTracker.track("adImpression", impressionJsonObj);
        } else {
            Logger.info("[Yodo1AdvertHelper] track trackAdImpression error to sensor: impressionJsonObj is null");
        }
    }

    // 上传在线参数统计
    private void uploadOnlineConfigResult(int code) {
        // Codes 0 and 10 are reported as success and any other code as fail; the code itself is
        // sent as a string.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("errorCode", code + "");
            if (code == 0 || code == 10) {
                jsonObj.put("result", "success");
            } else {
                jsonObj.put("result", "fail");
            }
            SensorTracker.track("onlineParameter", jsonObj);
        } catch (JSONException e) {
            Logger.info("[Yodo1AdvertHelper] getOnlineConfig upload sensor : " + e.getMessage());
        }
    }

    /**
     * Only Interstitial, Video and Banner have names; any other type yields null, which removes
     * the key when put into a JSONObject.
     */
    private String adTypeToString(AdvertType advertType) {
        String result = null;
        if(advertType == AdvertType.Interstitial) {
            result = "interstitialAd";
        } else if(advertType == AdvertType.Video) {
            result = "videoAd";
        } else if(advertType == AdvertType.Banner) {
            result = "bannerAd";
        }
        // 其他类型(Splash、Native)返回null
        return result;
    }

    /**
     * Maps the two AdResult values to the strings sent in adInit and adRequest events.
     */
    private String resultToString(AdResult result) {
        String resultStr = null;
        if(result == AdResult.SUCCESS) {
            resultStr = "success";
        } else if(result == AdResult.FAIL) {
            resultStr = "fail";
        }
        return resultStr;
    }

    /**
     * 各广告类型共用的展示统计，根据事件代码追加统计信息
     *
     * @param adNetwork            广告运营商
     * @param advertType           广告类型
     * @param eventCode            事件代码，-1表示播放错误
     * @param adPlacement          广告位
     * @param impressionJsonObject 统计数据
     */
    private void appendImpressionAction(String adNetwork, AdvertType advertType, int eventCode,
                                        String adPlacement, JSONObject impressionJsonObject) {
        // Builds one impression record across a show's events. -1 tracks a failure at once, 2 and
        // 4 track only for Banner, 5 only sets a flag, and 0 fills in the remaining keys and
        // tracks. Example for video: 4 sets adResult success, 5 sets adComplete, 0 adds adClick
        // false and adClose, then sends one event.
        if (impressionJsonObject == null) {
            Logger.info("[Yodo1AdvertHelper] appendImpressionAction4Sensor error : impressionJsonObject is null");
            return;
        }
        Logger.info("[Yodo1AdvertHelper] appendImpressionAction4Sensor impressionJsonObject : " + impressionJsonObject.toString());
        try {
            switch (eventCode) {
                case -1:// 播放错误
                    impressionJsonObject.put("adResult", "fail");
                    impressionJsonObject.put("adNetwork", adNetwork);
                    impressionJsonObject.put("adType", adTypeToString(advertType));
                    impressionJsonObject.put("adPlacement", adPlacement);
                    trackAdImpression(impressionJsonObject);
                    break;
                case 2:// 播放点击
                    impressionJsonObject.put("adClick", true);
                    if (advertType == AdvertType.Banner) {
                        trackAdImpression(impressionJsonObject);
                    }
                    break;
                case 5:// 播放完成
                    impressionJsonObject.put("adComplete", true);
                    break;
                case 4:// 展示回调
                    impressionJsonObject.put("adResult", "success");
                    if (advertType == AdvertType.Banner) {
                        trackAdImpression(impressionJsonObject);
                    }
                    break;
                case 0:// 播放关闭
                    // A close without an earlier click is recorded as not clicked.
                    if (!impressionJsonObject.has("adClick")) {
                        impressionJsonObject.put("adClick", false);
                    }
                    // A close without an earlier completion event (5) is recorded as not complete.
                    if (!impressionJsonObject.has("adComplete")) {
                        impressionJsonObject.put("adComplete", false);
                    }
                    impressionJsonObject.put("adClose", true);
                    impressionJsonObject.put("adNetwork", adNetwork);
                    impressionJsonObject.put("adType", adTypeToString(advertType));
                    impressionJsonObject.put("adPlacement", adPlacement);
                    trackAdImpression(impressionJsonObject);
                    break;
                case 3:// 展示失败
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 工具方法
     */
    // 判断对应adapter是否有缓存的Banner广告
    private boolean isBannerCached(String adCode) {
        // Returns false when no adapter is registered, otherwise whatever isAvailable reports.
        boolean isCached = false;
        final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
        if (adapter != null) {
            isCached = adapter.isAvailable();
        }
        return isCached;
    }

    /**
     * Only the activity is handed to SensorTracker.init.
     */
    private void initSensor(Activity activity, String appKey) {
        SensorTracker.init(activity);
    }

    /**
     * Outcome flag for the adInit and adRequest events; resultToString turns it into the string
     * that is sent.
     */
    private enum AdResult {
        SUCCESS, FAIL
    }

    /**
     * Per-network ordering state. percentage keeps its default 0 unless initAdList sets it, which
     * puts the bean first, and -1 never beats a played share; maxPlayCount -1 means no cap.
     */
    public class AdvertBean {
        String adCode; // 广告代号
        float percentage; // 广告权重
        int maxPlayCount; // 广告最大播放次数
        int playedCount = 0; // 当前已播放次数
    }

    /**
     * Holder class whose static field is created on first access, giving lazy single creation
     * without explicit locking.
     */
    private static class HelperHolder {
        private static AdvertHelper instance = new AdvertHelper();
    }

    /**
     * Only adapters whose isClosed returns true get the alignment, through onActivityEvent on the
     * UI thread; missing adapters are logged and skipped, others skipped silently.
     */
    public void setBannerAlign(final Activity activity, final int align) {
        Logger.info("[Yodo1AdvertHelper] setBannerAlign call ...");
        for (int i = 0; i < bannerCodes.size(); i++) {
            String adCode = bannerCodes.get(i);
            final BaseAdvert adapter = AdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter == null) {
                Logger.info("[Yodo1AdvertHelper] Try to set [" + adCode + "] banner ad align failed, the network adapter is not exist.");
                continue;
            }
            if (adapter.isClosed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.onActivityEvent(activity, align);
                    }
                });
            }
        }
    }
}
