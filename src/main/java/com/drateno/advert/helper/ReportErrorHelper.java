/*
 * Records ad-request failures as JSON and keeps the unsent ones both in memory and in shared
 * preferences, then later uploads them to a feedback endpoint. reportError builds each record on a
 * pooled thread, skips target and type pairs it has already seen, and rewrites the cache under the
 * class lock. uploadCachedErrors checks the privacy flag and the report switch, then reads the
 * cache on a new thread that has its own Looper. buildRequestBody wraps the cache with app and
 * device fields and a signed timestamp, and postErrorReport posts it. On success the cache is
 * rewritten from the in-memory records the batch did not hold; on failure the cache is left as it
 * is.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AdvertUtils;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.RequestManager;
import com.drateno.nohttp.l;
import com.drateno.nohttp.p;
import com.drateno.nohttp.rest.i;
import com.drateno.sdk.kit.AppInfoUtil;
import com.drateno.sdk.kit.DeviceUtil;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.NetworkUtil;
import com.drateno.sdk.kit.SdkConfigUtil;
import com.drateno.sdk.kit.SharedPreferencesUtil;
import com.drateno.sdk.kit.SignUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportErrorHelper {
    /**
     * A cached pool, so each reportError call returns at once and the pool makes new threads only
     * when none is idle.
     */
    private Executor executor;
    /**
     * Holds "target&TYPE" keys, so each target and ad type pair is recorded at most once per
     * process. Pooled threads check and add under the list's lock.
     */
    private List<String> reportedKeys;
    /**
     * The records not yet uploaded: each new record is appended and the whole array is written back;
     * a successful upload drops the records it sent, from it and from the cache.
     */
    private static JSONArray errorRecords = new JSONArray();

    /**
     * Private, so getInstance's holder is the only way to get an instance, and every caller shares
     * the one key list and executor.
     */
    private ReportErrorHelper() {
        reportedKeys = new ArrayList<>();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialisation makes that
     * creation happen exactly once even when threads race.
     */
    private static class InstanceHolder {
        private static final ReportErrorHelper INSTANCE = new ReportErrorHelper();
    }

    static ReportErrorHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 上报错误信息
     *
     * @param context        上下文
     * @param advertTarget   广告标识
     * @param errorSource    错误来源
     * @param adErrorCode    错误码
     * @param adErrorMessage 错误信息
     * @param advertType     广告类型
     */
    public void reportError(Context context, final String advertTarget, int errorSource, int adErrorCode, final String adErrorMessage, final AdvertType advertType) {
        // Logging happens on the caller's thread before the duplicate check, so a repeated pair is
        // still logged here.
        Logger.log("[Yodo1ReportErrorHelper] AdvertCode:" + advertTarget + ", advertType: " + advertType + ", adErrorCode: " + adErrorCode + ", adErrorMessage: " + adErrorMessage);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // For example, target "abc" with a Video type gives "abc&Video". The type must not
                // be null: name() runs outside the try, so a null would throw on the pool thread
                // and nothing would be stored.
                String element = advertTarget + "&" + advertType.name();
                // Checking and adding in one locked block stops two threads with the same key from
                // both passing.
                synchronized (reportedKeys) {
                    if (reportedKeys.contains(element)) {
                        Logger.log("[Yodo1ReportErrorHelper] 当前上报信息中已经包含此异常信息，重复信息将不再保存");
                        return;
                    }
                    // The key is marked before the record is built, so if building fails below,
                    // this pair is still never recorded again in this process.
                    reportedKeys.add(element);
                }

                JSONObject record = new JSONObject();
                try {
                    record.put("target", advertTarget);
                    record.put("time", System.currentTimeMillis());

                    // An ad type not listed here leaves step_id and step_des unset.
                    if (advertType == AdvertType.Interstitial) {
                        record.put("step_id", "requestInterstitialAD");
                        record.put("step_des", "请求插屏广告");
                    } else if (advertType == AdvertType.Video) {
                        record.put("step_id", "requestVideoAD");
                        record.put("step_des", "请求视频广告");
                    } else if (advertType == AdvertType.Banner) {
                        record.put("step_id", "requestBannerAD");
                        record.put("step_des", "展示Banner广告");
                    } else if (advertType == AdvertType.Splash) {
                        record.put("step_id", "requestSplashAD");
                        record.put("step_des", "展示开屏广告");
                    } else if (advertType == AdvertType.Native) {
                        record.put("step_id", "requestNativeAD");
                        record.put("step_des", "请求原生广告");
                    }

                    // Only sources 6 and 5 set the type fields and advice_solver; any other source
                    // leaves all three unset.
                    if (errorSource == 6) {
                        // Both sides are plain tests, so non-short-circuit & gives the same result
                        // as &&. For example, code 0 with message "timeout" gives type_id "1003"
                        // and type_des "timeout".
                        if ((adErrorCode == 0) & !TextUtils.isEmpty(adErrorMessage)) {
                            record.put("type_id", "1003");
                            record.put("type_des", adErrorMessage);
                        } else if ((adErrorCode != 0) & TextUtils.isEmpty(adErrorMessage)) {
                            record.put("type_id", adErrorCode);
                            record.put("type_des", "广告请求失败");
                        } else {
                            record.put("type_id", adErrorCode);
                            record.put("type_des", adErrorMessage);
                        }
                        record.put("advice_solver", "it");
                    } else if (errorSource == 5) {
                        record.put("type_id", "1000");
                        record.put("type_des", "缺少参数");
                        record.put("advice_solver", "ops");
                    }

                    // Overwrites the cache with every record of this process not yet uploaded.
                    // Records persisted by an earlier process are replaced, not merged.
                    synchronized (ReportErrorHelper.class) {
                        errorRecords.put(record);
                        SharedPreferencesUtil.putString(context, "Yodo1ReportErrorMessage", errorRecords.toString());
                    }
                } catch (Exception exception) {
                    // The record is lost, and its key stays marked, so the same pair is not
                    // reported again in this process.
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报缓存的异常信息
     *
     * @param context 上下文
     * @param appKey  游戏appKey
     */
    public void uploadCachedErrors(Context context, String appKey) {
        // A null context or an empty app key does nothing, and no thread is started.
        if ((context == null) || TextUtils.isEmpty(appKey)) {
            return;
        }

        if (!Yodo1Advert.getPrivacy().isReportData()) {
            Logger.log("[Yodo1ReportErrorHelper] Stop report ad errors, privacy 'isReportData' is false");
            return;
        }

        if (!AdvertUtils.isReportEnabled()) {
            Logger.log("[Yodo1ReportErrorHelper] Stop report ad errors, the report switch is off");
            return;
        }

        // Each upload has its own thread: its Looper hears the request's answer and then quits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives this new thread a message queue, so that Looper.loop below
                // can keep it alive until the request answers.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                String cachedErrors = SharedPreferencesUtil.getString(context, "Yodo1ReportErrorMessage");
                if (TextUtils.isEmpty(cachedErrors)) {
                    Logger.log("[Yodo1ReportErrorHelper] Stop report ad errors, no cached ad errors.");
                    // This returns before Looper.loop, so the thread ends here.
                    return;
                }

                // Codes 1, 2 and 3 map to fixed labels; any other value, including an error, is
                // sent as "net_error".
                int networkState = NetworkUtil.getNetworkType(context);
                String network = null;
                if (networkState == 1) {
                    network = "wifi";
                } else if (networkState == 2) {
                    network = "4g";
                } else if (networkState == 3) {
                    network = "2g";
                } else {
                    network = "net_error";
                }

                String googleAdvertisingId = null;
                try {
                    // If this lookup throws, an empty GAID is sent rather than the upload being
                    // dropped.
                    googleAdvertisingId = DeviceUtil.getGoogleAdId(context);//谷歌GAID
                } catch (Exception e) {
                    e.printStackTrace();
                    googleAdvertisingId = "";
                }

                JSONObject requestBody = buildRequestBody(context, appKey, googleAdvertisingId, network, cachedErrors);
                if (requestBody != null) {
                    postErrorReport(context, requestBody);
                } else {
                    Logger.log("[Yodo1ReportErrorHelper] Report ad errors failed, request body json object is null");
                    // Quitting before loop() makes loop() return at once, so the thread still
                    // ends.
                    Looper.myLooper().quit();
                }
                // Runs until the request's listener quits the Looper.
                Looper.loop();
            }
        }).start();
    }

    /**
     * 构建请求Body信息
     *
     * @param context            上下文
     * @param appKey             游戏ID
     * @param googleAdvertisingId 谷歌GAID
     * @param networkType        网络类型
     * @param cachedErrors       缓存的异常信息
     * @return 返回JSONObject
     */
    private JSONObject buildRequestBody(Context context, String appKey, String googleAdvertisingId, String networkType, String cachedErrors) {
        JSONObject body = new JSONObject();
        JSONArray errors = null;
        JSONObject data = new JSONObject();
        try {
            // A cache that is not a JSON array gives null, so nothing is sent and the cache stays
            // as it is.
            errors = new JSONArray(cachedErrors);
        } catch (JSONException exception) {
            Logger.log("[Yodo1ReportErrorHelper] Report ad errors exception...");
            exception.printStackTrace();
            return null;
        }

        try {
            data.put("game_appkey", appKey);//游戏ID
            data.put("game_version", AppInfoUtil.getVersionName(context));//App版本
            data.put("channel", SdkConfigUtil.getChannel(context));//发行渠道
            data.put("sdk_type", SdkConfigUtil.getSdkType(context));//SDK类型
            data.put("sdk_version", SdkConfigUtil.getSdkVersion(context));//SDK版本
            data.put("os", "android");//系统
            data.put("os_version", DeviceUtil.getOsVersion());//系统版本
            data.put("device_id", DeviceUtil.getDeviceId(context));//设备ID
            data.put("device_name", DeviceUtil.getDeviceName());//设备名称
            data.put("device_country_code", DeviceUtil.getCountryCode(context));//设备国别
            data.put("device_language_code", DeviceUtil.getLanguageCode(context));//设备语言
            data.put("android_gaid", googleAdvertisingId);//谷歌GAID
            data.put("android_id", DeviceUtil.getAndroidId(context));//安卓ID
            data.put("android_imei", DeviceUtil.getImei(context));//设备IMEI码
            data.put("network", networkType);//网络类型
            data.put("error", errors);//异常信息

            long timestamp = System.currentTimeMillis();
            String record = "client_ad";
            body.put("record", record);//报错类型
            // The signature input is the record name, then the timestamp's decimal digits, then a
            // fixed suffix. The same timestamp goes in the body, so the receiver can rebuild the
            // input.
            body.put("sign", SignUtil.sign(record + timestamp + "YOUR_SIGN_SALT"));//签名
            body.put("timestamp", timestamp);//时间戳
            body.put("data", data);//数据
        } catch (JSONException e) {
            Logger.log("[Yodo1ReportErrorHelper] Report ad errors exception...");
            e.printStackTrace();
            return null;
        }
        return body;
    }

    /**
     * 上报错误信息
     *
     * @param context 上下文
     * @param body    请求参数
     */
    private void postErrorReport(final Context context, final JSONObject body) {
        // After the null checks in the callers, these guards only matter for direct calls.
        if ((context == null) || (body == null) || TextUtils.isEmpty(body.toString())) {
            return;
        }

        String url = "https://feedback.example/hades/feedback";
        com.drateno.nohttp.rest.e request = l.b(url, p.POST);
        request.a(body.toString(), "text/plain;charset=UTF-8");
        Logger.log("[Yodo1ReportErrorHelper] Request body: " + body.toString());
        Logger.log("[Yodo1ReportErrorHelper] Sending POST request to " + request.w());

        RequestManager.getInstance().add(100, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, i<String> response) {
                Logger.log("[Yodo1ReportErrorHelper] Connect onSucceed, what: " + what + ", the response: " + (response == null ? "null" : response.get()));
                // On success only the records in the sent batch are dropped; those reported while
                // the upload was under way stay, in memory and in the cache, for the next upload.
                Set<String> sent = new HashSet<>();
                // The batch is taken from the body that was actually sent, not from the cache,
                // which may have changed since then.
                JSONArray batch = body.optJSONObject("data").optJSONArray("error");
                for (int index = 0; index < batch.length(); index++) {
                    // Records are matched by their JSON text, so a record is removed only if its
                    // serialised form is identical.
                    sent.add(batch.optString(index));
                }
                JSONArray remaining = new JSONArray();
                synchronized (ReportErrorHelper.class) {
                    for (int index = 0; index < errorRecords.length(); index++) {
                        if (!sent.contains(errorRecords.optString(index))) {
                            remaining.put(errorRecords.opt(index));
                        }
                    }
                    // Records persisted by an earlier process are not in memory, so this rewrite
                    // drops them from the cache as well.
                    errorRecords = remaining;
                    // An empty result is stored as "", which makes the next upload stop at its
                    // empty-cache check.
                    SharedPreferencesUtil.putString(context, "Yodo1ReportErrorMessage", remaining.length() == 0 ? "" : remaining.toString());
                }
                // Ending the Looper lets Looper.loop in uploadCachedErrors return, so the upload
                // thread finishes.
                Looper.myLooper().quit();
            }

            @Override
            public void onFailed(int what, i<String> response) {
                Logger.log("[Yodo1ReportErrorHelper] Connect onFailed, what: " + what + ", the response: " + (response == null ? "null" : response.get()));
                // The cache is left as it is, so the next upload sends the same records again
                // along with any new ones.
                Looper.myLooper().quit();
            }
        }, false);
    }
}
