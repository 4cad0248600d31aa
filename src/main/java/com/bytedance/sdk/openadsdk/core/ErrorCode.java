/*
 * Defines the SDK's negative load error codes and maps each to a message for listeners. getMessage
 * returns "Unknown error" for any other value, including zero and positive codes.
 */
package com.bytedance.sdk.openadsdk.core;

public class ErrorCode {
    public static final int PARSE_FAIL = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int NO_AD_DATA = -3;
    public static final int NO_VALID_AD = -4;

    public static String getMessage(int code) {
        switch (code) {
            case PARSE_FAIL:
                return "The ad data could not be parsed";
            case NETWORK_ERROR:
                return "The ad request failed";
            case NO_AD_DATA:
                return "The response holds no ads";
            case NO_VALID_AD:
                return "The response holds no valid ad";
            default:
                return "Unknown error";
        }
    }
}
