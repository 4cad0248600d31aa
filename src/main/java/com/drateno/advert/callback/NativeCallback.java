/*
 * Receives a native ad's outcomes: shown, failed with an AdErrorCode, closed or clicked.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {
    void onNativeShow();

    void onNativeShowFailed(AdErrorCode adErrorCode);

    void onNativeClosed();

    void onNativeClicked();
}
