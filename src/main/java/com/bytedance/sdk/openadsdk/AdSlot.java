package com.bytedance.sdk.openadsdk;

/**
 * What an app asks ads for: the code id of its ad slot and how many ads.
 */
public class AdSlot {
    private final String codeId;
    private final int adCount;

    /**
     * AdManager puts both into the request URL as given: code id as the path, count as the count
     * parameter.
     */
    public AdSlot(String codeId, int adCount) {
        this.codeId = codeId;
        this.adCount = adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }
}
