package com.drateno.advert.onlineconfig;

/**
 * One ad code of a type's list in the online config, with its weight and play cap as the config
 * gives them.
 */
public class PlatformControl {
    private final String advertCode;
    /**
     * Kept as the config's strings; nothing here parses or checks them, so they may be empty or
     * not numeric.
     */
    private final String percentage;
    private final String maxPlayCount;

    public PlatformControl(String advertCode, String percentage, String maxPlayCount) {
        this.advertCode = advertCode;
        this.percentage = percentage;
        this.maxPlayCount = maxPlayCount;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getMaxPlayCount() {
        return maxPlayCount;
    }
}
