package com.my.target.common;

import androidx.annotation.NonNull;

/**
 * The user's consent, as the app last gave or withdrew it; none until then.
 */
public final class MyTargetPrivacy {
    /**
     * Volatile and replaced whole, so a reader never sees a half-made value. It is false until
     * setUserConsent.
     */
    private static volatile MyTargetPrivacy current = new MyTargetPrivacy(false);

    private final boolean consent;

    private MyTargetPrivacy(boolean consent) {
        this.consent = consent;
    }

    public static void setUserConsent(boolean consent) {
        current = new MyTargetPrivacy(consent);
    }

    @NonNull
    public static MyTargetPrivacy currentPrivacy() {
        return current;
    }

    public boolean isConsent() {
        return consent;
    }
}
