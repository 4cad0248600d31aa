package com.bytedance.sdk.adnet.request;

import com.bytedance.sdk.adnet.core.Response;

/**
 * Stand-in for the network library's blocking listener: getResponse waits until the request's
 * response arrives, or until the future is cancelled (then it gives null).
 */
public class RequestFuture<T> implements Response.Listener<T> {
    private Response<T> response;
    private boolean done = false;
    private boolean cancelled = false;

    public static <T> RequestFuture<T> newFuture() {
        return new RequestFuture<>();
    }

    @Override
    public synchronized void onResponse(Response<T> response) {
        this.response = response;
        done = true;
        notifyAll();
    }

    public synchronized Response<T> getResponse() throws InterruptedException {
        while (!done && !cancelled) {
            wait();
        }
        return response;
    }

    public synchronized boolean isDone() {
        return done || cancelled;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done) {
            return false;
        }
        cancelled = true;
        notifyAll();
        return true;
    }
}
