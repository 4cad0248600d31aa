package com.bytedance.sdk.adnet.request;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.Response;

/**
 * Stand-in for the network library's text request: the body as it came.
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }
}
