/*
 * Static helpers: sendStat passes a URL to StatSender, and collectInfo fills the shared
 * BidderInfoCollector from the context, then returns its data.
 */
package com.my.target.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.my.target.BidderInfoCollector;
import com.my.target.StatSender;

import java.util.Map;

public class MyTargetUtils {
    public static void sendStat(@NonNull String url, @NonNull Context context) {
        StatSender.send(url, context);
    }

    @WorkerThread
    @NonNull
    public static Map<String, String> collectInfo(@NonNull Context context) {
        // Runs before getData so the returned map comes from this collection.
        BidderInfoCollector.getInstance().collectData(context);
        return BidderInfoCollector.getInstance().getData();
    }
}
