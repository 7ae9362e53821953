/*
 * Stand-in for tmsdk.bg.module.wifidetect.IWifiDetectListener (told the outcome code of a Wi-Fi DNS
 * and phishing check).
 */
package tmsdk.bg.module.wifidetect;

public interface IWifiDetectListener {
    void onResult(int result);
}
