/*
 * Receives a splash ad's outcomes: shown, failed with an AdErrorCode, closed or clicked.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {
    void onSplashShow();

    void onSplashShowFailed(AdErrorCode adErrorCode);

    void onSplashClosed();

    void onSplashClicked();
}
