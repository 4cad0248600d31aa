/*
 * Callback for numeric ad events and error codes, each tagged with the ad identifier.
 */
package com.drateno.advert;

/**
 * Simple callback for event.
 */
public interface AdvertEventListener {

    void onEvent(int event, String adIdentifier);

    void onError(int code, String message, String adIdentifier);
}
