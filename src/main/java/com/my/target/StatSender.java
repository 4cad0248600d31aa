/*
 * Fires stat pings from one background thread: each call queues a task that opens the address,
 * reads only the response code and disconnects. Pings run one at a time in call order; a failure
 * is only logged, and only while DebugLog is on, never retried or reported to the caller.
 */
package com.my.target;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends stat pings: a GET of the address, off the main thread.
 */
public class StatSender {
    /**
     * A single thread, so a slow ping delays every ping queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void send(@NonNull final String url, @NonNull Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // 10-second limits on connecting and reading keep a dead server from holding
                    // the only thread for long.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Asking for the response code is what sends the request; the body is never
                    // read.
                    int code = connection.getResponseCode();
                    DebugLog.log("StatSender: " + url + " answered " + code);
                } catch (IOException e) {
                    DebugLog.log("StatSender: sending " + url + " failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
