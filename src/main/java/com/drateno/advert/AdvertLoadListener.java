/*
 * Reports a load outcome: success, or failure with status, code, message and ad identifier.
 */
package com.drateno.advert;

public interface AdvertLoadListener {
    void onSuccess(String adIdentifier);

    void onError(int status, int code, String error, String adIdentifier);
}
