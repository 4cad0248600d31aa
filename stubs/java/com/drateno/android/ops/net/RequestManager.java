package com.drateno.android.ops.net;

import android.os.Handler;
import android.os.Looper;

import com.drateno.nohttp.rest.e;
import com.drateno.nohttp.rest.i;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.StandInHttp;

/**
 * Stand-in for the network kit's request queue: each request runs off the calling thread through
 * StandInHttp, and the listener hears on the calling thread's Looper, or the main one where that
 * thread has none. 2xx is success.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param what handed back to the listener
     * @param flag taken as the kit takes it; not used here
     */
    public void add(final int what, final e request, final HttpListener<String> listener, boolean flag) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final StandInHttp.Result result = StandInHttp.request(request.getMethod().name(), request.w(),
                        request.getBody(), request.getContentType());
                if (listener == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        i<String> response = new i<>(result.body);
                        if (result.isSuccess()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }
}
