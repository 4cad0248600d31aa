/*
 * Reports an ad result: success, or failure with status, code, message and identifier.
 */
package com.drateno.advert;

/**
 * Simple callback for result.
 */
public interface AdvertResultListener {
    void onSuccess(String adIdentifier);

    void onError(int status, int code, String message, String adIdentifier);
}
