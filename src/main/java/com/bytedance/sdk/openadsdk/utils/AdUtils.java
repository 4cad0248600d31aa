package com.bytedance.sdk.openadsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * The "code_id" in an ad's ext JSON; 0 where there is none.
     */
    public static int getCodeId(String ext) {
        // A null ext, one that is not JSON, or a missing or non-numeric code_id all give 0.
        if (ext == null) {
            return 0;
        }
        try {
            return new JSONObject(ext).optInt("code_id", 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
