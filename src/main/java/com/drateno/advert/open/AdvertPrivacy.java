package com.drateno.advert.open;

/**
 * The app's privacy choices for the ad SDK.
 */
public class AdvertPrivacy {
    /**
     * Volatile so a change made on one thread is seen by reads on any other thread.
     */
    private volatile boolean reportData = true;

    /**
     * Whether ad error reports may be sent; true until the app sets it false.
     */
    public boolean isReportData() {
        return reportData;
    }

    public void setReportData(boolean reportData) {
        this.reportData = reportData;
    }
}
