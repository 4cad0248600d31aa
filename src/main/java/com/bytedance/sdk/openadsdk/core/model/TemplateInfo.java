/*
 * Carries a rendering template's six string fields and converts them to and from JSON; the JSON
 * key id maps to templateId. Each setter returns this, so fromJson builds the object in one chain.
 */
package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rendering template: {"source", "id", "md5", "url", "data", "version"}.
 */
public class TemplateInfo {
    private String source;
    private String templateId;
    private String md5;
    private String url;
    private String data;
    private String version;

    public static TemplateInfo fromJson(JSONObject json) {
        // The null fallback makes each missing key read as null rather than an empty string.
        return new TemplateInfo()
                .setSource(json.optString("source", null))
                .setTemplateId(json.optString("id", null))
                .setMd5(json.optString("md5", null))
                .setUrl(json.optString("url", null))
                .setData(json.optString("data", null))
                .setVersion(json.optString("version", null));
    }

    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a null field is left out of the output and comes back as
        // null through fromJson. TemplateManager depends on this round trip to store templates.
        return new JSONObject()
                .putOpt("source", source)
                .putOpt("id", templateId)
                .putOpt("md5", md5)
                .putOpt("url", url)
                .putOpt("data", data)
                .putOpt("version", version);
    }

    public String getSource() {
        return source;
    }

    public TemplateInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * TemplateManager keys stored templates by this id, so saving after a change adds an entry
     * under the new id.
     */
    public TemplateInfo setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public TemplateInfo setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public TemplateInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getData() {
        return data;
    }

    public TemplateInfo setData(String data) {
        this.data = data;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public TemplateInfo setVersion(String version) {
        this.version = version;
        return this;
    }
}
