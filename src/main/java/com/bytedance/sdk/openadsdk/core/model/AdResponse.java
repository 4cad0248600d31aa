/*
 * Parses the server body into a list of AdInfo. A missing or non-array ads key gives an empty
 * list; malformed JSON or an entry that is not an object throws JSONException.
 */
package com.bytedance.sdk.openadsdk.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer: {"ads": [ad, ...]}.
 */
public class AdResponse {
    private final List<AdInfo> ads;

    private AdResponse(List<AdInfo> ads) {
        this.ads = ads;
    }

    public static AdResponse fromJson(String json) throws JSONException {
        JSONArray array = new JSONObject(json).optJSONArray("ads");
        List<AdInfo> ads = new ArrayList<>();
        // Every entry is kept, valid or not.
        for (int i = 0; array != null && i < array.length(); i++) {
            ads.add(AdInfo.fromJson(array.getJSONObject(i)));
        }
        return new AdResponse(ads);
    }

    public List<AdInfo> getAds() {
        return ads;
    }
}
