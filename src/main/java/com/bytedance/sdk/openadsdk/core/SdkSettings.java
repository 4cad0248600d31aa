/*
 * Loads key-value settings once from a classpath properties resource and answers typed lookups
 * from them. A missing resource or a read error leaves the properties empty, so every getter falls
 * back to its default.
 */
package com.bytedance.sdk.openadsdk.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The SDK's settings, read from sdk_settings.properties beside this class.
 */
public class SdkSettings {
    private final Properties properties;

    private SdkSettings(Properties properties) {
        this.properties = properties;
    }

    static SdkSettings load() {
        Properties properties = new Properties();
        try (InputStream in = SdkSettings.class.getResourceAsStream("sdk_settings.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new SdkSettings(properties);
    }

    /**
     * Seconds between two template diff update passes.
     */
    public int getTmplDiffInterval() {
        // Defaults to 3600 seconds when the key is unset; a value that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(properties.getProperty("tmpl_diff_interval", "3600").trim());
    }

    public boolean isSlotEnabled(String codeId) {
        return codeIds("slot_enabled").contains(codeId);
    }

    public boolean isPreloadEnabled(String codeId) {
        return codeIds("preload_enabled").contains(codeId);
    }

    public String getDefaultCodeId() {
        return properties.getProperty("default_code_id", "").trim();
    }

    private List<String> codeIds(String key) {
        String value = properties.getProperty(key, "");
        // Splits on commas with any surrounding spaces, so "a, b ,c" gives [a, b, c]. An unset or
        // empty key gives an empty list, so no code id matches.
        return Arrays.asList(TextUtils.isEmpty(value) ? new String[0] : value.trim().split("\\s*,\\s*"));
    }
}
