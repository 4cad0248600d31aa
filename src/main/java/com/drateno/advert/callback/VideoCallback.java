package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Only a failure carries a reason, as an AdErrorCode; closing reports the reward.
 */
public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode adErrorCode);

    void onVideoClicked();

    /**
     * @param rewarded true when the ad reported its reward before it closed
     */
    void onVideoClosed(boolean rewarded);
}
