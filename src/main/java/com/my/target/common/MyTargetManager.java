/*
 * Returns a bidder token from the shared BidderInfoCollector after copying the current privacy
 * consent into it, so the token is built with consent as of this call.
 */
package com.my.target.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.my.target.BidderInfoCollector;

public class MyTargetManager {
    @WorkerThread
    @NonNull
    public static String getBidderToken(@NonNull Context context) {
        BidderInfoCollector infoCollector = BidderInfoCollector.getInstance();
        infoCollector.setConsent(MyTargetPrivacy.currentPrivacy().isConsent());
        return infoCollector.getBidderToken(context);
    }
}
