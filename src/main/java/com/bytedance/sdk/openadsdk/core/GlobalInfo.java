/*
 * A singleton that reads the default code id from the shared SdkSettings on every call.
 */
package com.bytedance.sdk.openadsdk.core;

public class GlobalInfo {
    private static final GlobalInfo INSTANCE = new GlobalInfo();

    public static GlobalInfo getInstance() {
        return INSTANCE;
    }

    public String getDefaultCodeId() {
        return SdkContainer.getSettings().getDefaultCodeId();
    }
}
