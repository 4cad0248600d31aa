package com.bytedance.sdk.adnet.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the network library's queue: runs its requests on a few threads of its own.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    void add(final Request<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.perform();
            }
        });
    }
}
