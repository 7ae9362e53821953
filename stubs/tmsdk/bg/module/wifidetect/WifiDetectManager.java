/*
 * Stand-in for tmsdk.bg.module.wifidetect.WifiDetectManager (the security SDK's Wi-Fi DNS-hijack and
 * phishing check, which asks the SDK's cloud). That cloud cannot be reached: a check reports
 * RESULT_NO_SERVER (a code the caller treats as unknown).
 */
package tmsdk.bg.module.wifidetect;

public class WifiDetectManager {
    public static final int RESULT_NO_SERVER = -1;

    public int init() {
        return 0;
    }

    public void free() {
    }

    public void detectDnsAndPhishing(IWifiDetectListener listener, long timeoutMs) {
        if (listener != null) {
            listener.onResult(RESULT_NO_SERVER);
        }
    }
}
