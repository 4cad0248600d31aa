/*
 * Turns one ad object from the server JSON into an AdInfo. The video and template parts are filled
 * only when those keys hold JSON objects, and stay null otherwise.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One ad: {"id", "image_mode", "ext" (JSON), "video": {"video_url", "file_hash"}, "template":
 * TemplateInfo's fields}.
 */
public class AdInfo {
    private String id;
    private int imageMode;
    private String ext;
    private VideoInfo video;
    private TemplateInfo template;

    public static AdInfo fromJson(JSONObject json) {
        AdInfo ad = new AdInfo();
        ad.id = json.optString("id");
        ad.imageMode = json.optInt("image_mode");
        // A missing ext becomes the text of an empty JSON object, so later parsing of it sees an
        // object with no keys rather than null.
        ad.ext = json.optString("ext", "{}");
        JSONObject video = json.optJSONObject("video");
        if (video != null) {
            // Either field is null when its key is missing; the VideoInfo is created anyway.
            ad.video = new VideoInfo(video.optString("video_url", null), video.optString("file_hash", null));
        }
        JSONObject template = json.optJSONObject("template");
        if (template != null) {
            ad.template = TemplateInfo.fromJson(template);
        }
        return ad;
    }

    /**
     * An ad is valid with an id and an image mode.
     */
    public boolean isValid() {
        // optString turns a missing id into an empty string, and optInt turns a missing or
        // non-numeric image_mode into 0. Either makes the ad invalid, as does an image_mode of -1.
        return !TextUtils.isEmpty(id) && imageMode > 0;
    }

    public int getImageMode() {
        return imageMode;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public String getExt() {
        return ext;
    }

    public TemplateInfo getTemplate() {
        return template;
    }
}
