/*
 * Mutable holder for the four check results of one Wi-Fi detection, each an int taken from the
 * constants below. A field never set reads as 0, the INVALID value. Codes overlap between
 * categories, so 1 means DNS_NO_FAKE, ARP_OK and NET_AVAILABLE alike. A value only has meaning
 * together with the getter it came from.
 */
package com.hihonor.securitycenter.wifisecure.pluginsdk;

public class WifiDetectResult {
    public static final int ARP_FAKE = 2;
    public static final int ARP_OK = 1;
    public static final int DNS_FAKE = 2;
    public static final int DNS_NETWORK_ERROR = 7;
    public static final int DNS_NO_FAKE = 1;
    /**
     * TmsWifiSecureEngine puts this same value in both the DNS and phishing fields for an
     * unrecognized code.
     */
    public static final int ERROR = 15;
    public static final int INVALID = 0;
    public static final int NET_AVAILABLE = 1;
    public static final int NET_NOT_AVAILABLE = 2;
    public static final int NET_NOT_AVAILABLE_APPROVE = 3;
    public static final int PHISHING_FAKE = 3;
    public static final int PHISHING_NETWORK_ERROR = 7;
    public static final int PHISHING_NO_FAKE = 1;
    /**
     * The ARP and net fields are not set by TmsWifiSecureEngine, so they stay 0 on its results.
     */
    private int mArpResult;
    private int mDnsResult;
    private int mNetResult;
    private int mPhishingResult;

    public void setDnsResult(int dnsResult) {
        this.mDnsResult = dnsResult;
    }

    public void setArpResult(int arpResult) {
        this.mArpResult = arpResult;
    }

    public void setNetResult(int netResult) {
        this.mNetResult = netResult;
    }

    public void setPhishingResult(int phishingResult) {
        this.mPhishingResult = phishingResult;
    }

    public int getDnsResult() {
        return this.mDnsResult;
    }

    public int getArpResult() {
        return this.mArpResult;
    }

    public int getNetResult() {
        return this.mNetResult;
    }

    public int getPhishingResult() {
        return this.mPhishingResult;
    }
}
