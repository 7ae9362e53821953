/*
 * Stand-in for com.hihonor.framework.network.grs.GrsBaseInfo (what the vendor's global route service
 * is told about the app: its name and service country).
 */
package com.hihonor.framework.network.grs;

public class GrsBaseInfo {
    private String mAppName;
    private String mSerCountry;

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setSerCountry(String serCountry) {
        mSerCountry = serCountry;
    }

    public String getSerCountry() {
        return mSerCountry;
    }
}
