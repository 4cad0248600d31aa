/*
 * Builds an ad URL from the slot's code id, ad count and ad type, and fetches the body as a string
 * through the shared NetClient request queue. It parses the body into an AdResponse inside the
 * response callback. Only the delivery to the listener is posted to the main looper, so the
 * listener always runs on the main thread, whether the load succeeds or fails.
 */
package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.core.Response;
import com.bytedance.sdk.adnet.request.StringRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.net.NetClient;

import org.json.JSONException;

/**
 * Fetches a slot's ads from the ad server and calls back on the main thread.
 */
public class AdManager {
    private static final String AD_URL = "https://ad.example/api/ads/";

    public interface AdListener {
        void onError(int code, String message);

        void onAdLoaded(AdResponse response);
    }

    AdManager() {
    }

    /**
     * @param extra  not used; the callers pass null
     * @param adType the kind of ad asked for (5 feed, 9 draw feed)
     */
    public void loadAds(AdSlot slot, Object extra, int adType, final AdListener listener) {
        // For code id 901, count 2 and type 5, the text after AD_URL is
        // 901.json?count=2&ad_type=5.
        String url = AD_URL + slot.getCodeId() + ".json?count=" + slot.getAdCount() + "&ad_type=" + adType;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                AdResponse parsed = null;
                // Starts as NETWORK_ERROR (-2), so an unsuccessful response reports that. A body
                // that fails to parse switches it to PARSE_FAIL (-1). In both cases parsed stays
                // null, so the listener gets onError.
                int error = ErrorCode.NETWORK_ERROR;
                if (response.isSuccess()) {
                    try {
                        parsed = AdResponse.fromJson(response.result);
                    } catch (JSONException e) {
                        error = ErrorCode.PARSE_FAIL;
                    }
                }
                // The anonymous Runnable can only capture effectively final locals, and parsed and
                // error are reassigned above, so final copies are needed.
                final AdResponse adResponse = parsed;
                final int errorCode = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A parsed response with an empty ads list still counts as loaded; this
                        // method never reports NO_AD_DATA or NO_VALID_AD.
                        if (adResponse != null) {
                            listener.onAdLoaded(adResponse);
                        } else {
                            listener.onError(errorCode, ErrorCode.getMessage(errorCode));
                        }
                    }
                });
            }
        }).enqueue(NetClient.get(SdkContainer.getContext()).getRequestQueue());
    }
}
