/*
 * Keeps the app's online config in memory for lookups by key. init records the app key, loads the
 * last saved config from preferences, then requests the app key's JSON file; on success the
 * fetched object replaces the in-memory one and is saved, and the registered callback hears 0, or
 * 1 for a failed request, or 2 for a body that is not a JSON object. getConfig may be called
 * before init or before the fetch ends, and then answers from the saved or empty config. A
 * callback set after the result has arrived is not told of it.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.RequestManager;
import com.drateno.nohttp.l;
import com.drateno.nohttp.p;
import com.drateno.nohttp.rest.i;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's online config: a flat JSON object of strings, fetched for the app key. The last config
 * is kept in preferences, so getConfig answers from it until the new one arrives.
 */
public class OnlineConfig {
    private static final String CONFIG_URL = "https://config.example/config/";
    private static final String KEY_CONFIG = "DRATENO_ONLINE_CONFIG";
    private static final OnlineConfig INSTANCE = new OnlineConfig();

    /**
     * Volatile so values written on the network callback's thread are seen by threads reading
     * them.
     */
    private volatile String appKey;
    /**
     * Only ever replaced as a whole, never edited, so a reader sees either the old object or the
     * new one.
     */
    private volatile JSONObject config = new JSONObject();
    private volatile OnlineConfigCallback callback;

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        final Context appContext = context.getApplicationContext();
        this.appKey = appKey;
        // An empty or unparsable saved value gives null, and the config stays as it was, empty on
        // a first run.
        JSONObject last = parse(SharedPreferencesUtil.getString(appContext, KEY_CONFIG));
        if (last != null) {
            config = last;
        }
        // The requested file is named by the app key, e.g. app key "abc" asks for abc.json under
        // the config address.
        RequestManager.getInstance().add(0, l.b(CONFIG_URL + appKey + ".json", p.GET), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, i<String> response) {
                JSONObject fetched = parse(response.get());
                if (fetched == null) {
                    Logger.warn("[OnlineConfig] The online config is not a JSON object");
                    // A body that is not a JSON object leaves the saved config in use and is not
                    // saved.
                    notifyResult(2, "");
                    return;
                }
                // Replaced before saving and notifying, so a callback that calls getConfig already
                // sees the new values.
                config = fetched;
                // The raw body is saved, and the next init parses it again.
                SharedPreferencesUtil.putString(appContext, KEY_CONFIG, response.get());
                notifyResult(0, response.get());
            }

            @Override
            public void onFailed(int what, i<String> response) {
                Logger.warn("[OnlineConfig] Fetching the online config failed");
                // On a failed request the saved config stays in use.
                notifyResult(1, "");
            }
        }, false);
    }

    public void setCallback(OnlineConfigCallback callback) {
        this.callback = callback;
    }

    public String getConfig(String key, String defaultValue) {
        // A key absent from the config gives the default; a number or boolean value comes back as
        // its text, e.g. 30 as "30".
        String value = config.optString(key, null);
        return value == null ? defaultValue : value;
    }

    public String getAppKey() {
        return appKey;
    }

    private void notifyResult(int errorCode, String jsonData) {
        // Read once into a local so a setCallback(null) on another thread between the check and
        // the call cannot cause a NullPointerException.
        OnlineConfigCallback current = callback;
        if (current != null) {
            current.onResult(errorCode, jsonData);
        }
    }

    private static JSONObject parse(String json) {
        // Empty or missing text counts the same as text that is not JSON.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
