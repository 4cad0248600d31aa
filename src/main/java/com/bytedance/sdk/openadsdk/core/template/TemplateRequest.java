/*
 * Describes one template download through public id, url and md5 fields. create starts an empty
 * request and the chained setters fill it, as in
 * create().setTemplateId(id).setUrl(url).setMd5(md5).
 */
package com.bytedance.sdk.openadsdk.core.template;

/**
 * A template to download: its id, address and md5.
 */
public class TemplateRequest {
    public String templateId;
    public String url;
    public String md5;

    public static TemplateRequest create() {
        return new TemplateRequest();
    }

    public TemplateRequest setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public TemplateRequest setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public TemplateRequest setUrl(String url) {
        this.url = url;
        return this;
    }
}
