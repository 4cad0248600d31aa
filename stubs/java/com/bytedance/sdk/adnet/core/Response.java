package com.bytedance.sdk.adnet.core;

/**
 * Stand-in for the network library's response: the parsed result, null where the request failed.
 */
public class Response<T> {
    public final T result;
    private final boolean success;

    public Response(T result, boolean success) {
        this.result = result;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Hears a request's response, success or failure.
     */
    public interface Listener<T> {
        void onResponse(Response<T> response);
    }
}
