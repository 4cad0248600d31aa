package com.drateno.nohttp.rest;

import com.drateno.nohttp.p;

/**
 * Stand-in for the network kit's text request, under the short name its callers use.
 */
public class e {
    private final String url;
    private final p method;
    private String body;
    private String contentType;

    public e(String url, p method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Sets the body sent with the request and its content type.
     */
    public void a(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * The request's url.
     */
    public String w() {
        return url;
    }

    public p getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
