/*
 * Builds the device and app description sent with a bid. collectData rebuilds one shared map from
 * scratch each time: OS, model, maker, package, version, locale and screen size, plus the Android
 * id only while consent is set. getData hands out a copy, and getBidderToken collects again and
 * then encodes the map as Base64 of its JSON. setConsent, collectData, getData and getBidderToken
 * all lock the one instance, so a token is never made from a half-filled map.
 */
package com.my.target;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gathers the device and app data that goes with a bid; the Android id only with consent.
 */
public class BidderInfoCollector {
    private static final BidderInfoCollector INSTANCE = new BidderInfoCollector();

    private final Map<String, String> data = new HashMap<>();
    /**
     * False until setConsent(true); a change takes effect at the next collection.
     */
    private boolean consent;

    @NonNull
    public static BidderInfoCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void setConsent(boolean consent) {
        this.consent = consent;
    }

    public synchronized void collectData(@NonNull Context context) {
        // Cleared first, so an id collected under consent is gone once consent is withdrawn and
        // data is collected again.
        data.clear();
        data.put("os", "Android");
        data.put("osver", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        data.put("manufacture", Build.MANUFACTURER);
        data.put("app", context.getPackageName());
        try {
            data.put("appver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // appver is left out rather than failing the whole collection.
            DebugLog.log("BidderInfoCollector: no package info: " + e.getMessage());
        }
        // Locale.toString gives forms such as en_US.
        data.put("lang", Locale.getDefault().toString());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen size in pixels, e.g. "1080" and "2340".
        data.put("w", String.valueOf(metrics.widthPixels));
        data.put("h", String.valueOf(metrics.heightPixels));
        if (consent) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                data.put("android_id", androidId);
            }
        }
    }

    @NonNull
    public synchronized Map<String, String> getData() {
        // A copy, so callers cannot change the shared map and the next collection does not change
        // theirs.
        return new HashMap<>(data);
    }

    /**
     * The collected data as Base64 of its JSON.
     */
    @NonNull
    public synchronized String getBidderToken(@NonNull Context context) {
        collectData(context);
        byte[] json = new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the token on one line, without a newline every 76 characters.
        return Base64.encodeToString(json, Base64.NO_WRAP);
    }
}
