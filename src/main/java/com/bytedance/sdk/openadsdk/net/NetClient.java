/*
 * Lazily creates one process-wide instance, under the class lock, that holds a single
 * RequestQueue, so every caller of get enqueues onto the same queue.
 */
package com.bytedance.sdk.openadsdk.net;

import android.content.Context;

import com.bytedance.sdk.adnet.core.RequestQueue;

/**
 * The SDK's one request queue.
 */
public class NetClient {
    private static NetClient instance;
    private final RequestQueue requestQueue = new RequestQueue();

    private NetClient() {
    }

    public static synchronized NetClient get(Context context) {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
