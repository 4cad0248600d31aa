package com.drateno.onlineconfig;

/**
 * Told after each init's fetch: 0 on success, 1 on a failed request, 2 on an answer that is not an
 * object.
 */
public interface OnlineConfigCallback {
    /**
     * errorCode 0 with the config's JSON, or a non-zero code with empty data.
     */
    void onResult(int errorCode, String jsonData);
}
