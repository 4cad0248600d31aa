package com.bytedance.sdk.adnet.core;

import standin.StandInHttp;

/**
 * Stand-in for the network library's request: real HTTP through StandInHttp (sent to the stand-in
 * server where standin.server is set) on the queue's threads. It keeps no cache, so the cache
 * settings change nothing. A cancelled request tells its listener nothing.
 */
public abstract class Request<T> {
    private final int method;
    private final String url;
    private final Response.Listener<T> listener;
    private volatile boolean cancelled = false;

    /**
     * @param method 0 GET, 1 POST
     */
    protected Request(int method, String url, Response.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public Request<T> setShouldCache(boolean shouldCache) {
        return this;
    }

    public Request<T> setCacheDirect(boolean cacheDirect) {
        return this;
    }

    public void enqueue(RequestQueue queue) {
        queue.add(this);
    }

    public void cancel() {
        cancelled = true;
    }

    protected abstract T parseResponse(String body);

    void perform() {
        if (cancelled) {
            return;
        }
        StandInHttp.Result result = StandInHttp.request(method == 1 ? "POST" : "GET", url, null, null);
        Response<T> response = result.isSuccess()
                ? new Response<>(parseResponse(result.body), true)
                : new Response<T>(null, false);
        if (!cancelled && listener != null) {
            listener.onResponse(response);
        }
    }
}
