package com.drateno.advert.onlineconfig;

import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads each ad type's list from the online config: under the type's name, a JSON array of
 * {"advertCode", "percentage", "maxPlayCount"}. Codes are lowercased, as the adapters are keyed;
 * a missing percentage or cap is "-1".
 */
public class OnlineConfigUtil {

    public enum PlatformType {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_NativeAd, Platform_SplashAd
    }

    /**
     * A new list on every call, so callers may change it.
     */
    public static List<PlatformControl> getControls(PlatformType platformType) {
        List<PlatformControl> controls = new ArrayList<>();
        // A missing key reads as "[]", giving an empty list. The key is the enum name, such as
        // "Platform_VideoAd".
        String value = OnlineConfig.getInstance().getConfig(platformType.name(), "[]");
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // An entry without advertCode throws: the entries before it are kept, the rest
                // dropped and a warning logged. Lowercasing with Locale.ROOT matches
                // AdapterFactory's keys.
                controls.add(new PlatformControl(item.getString("advertCode").toLowerCase(Locale.ROOT),
                        item.optString("percentage", "-1"), item.optString("maxPlayCount", "-1")));
            }
        } catch (JSONException e) {
            Logger.warn("[OnlineConfigUtil] " + platformType + " is not a list of ad codes: " + e.getMessage());
        }
        return controls;
    }
}
