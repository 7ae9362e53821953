/*
 * Stand-in for the "wifisecure" plugin (the Wi-Fi security check plugin that the vendor's plugin manager
 * loads from its own split). Its detection engines and cloud are not part of this build. This plain plugin
 * judges the connected Wi-Fi from Android's own WifiManager state: an open network, with no encryption, is
 * not secure, an encrypted one is secure, a security type Android can't tell is a detection error, and no
 * connected network is the no-SSID answer. Its detection switch is the global Wi-Fi cloud security setting.
 */
package wifisecure;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import app.context2.SystemUtils;

import com.hihonor.securitycenter.wifisecure.pluginsdk.IWifiSecurePlugin;

public class WifiSecurePlugin implements IWifiSecurePlugin {
    private static final String DETECT_SWITCH = "wifi_cloud_security_check";

    @Override
    public int getWifiSecureStatus() {
        WifiManager wifiManager = SystemUtils.getAppContext().getSystemService(WifiManager.class);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return WIFI_SECURE_STATUS_NO_SSID;
        }
        switch (info.getCurrentSecurityType()) {
            case WifiInfo.SECURITY_TYPE_UNKNOWN:
                return WIFI_SECURE_STATUS_DETECT_ERROR;
            case WifiInfo.SECURITY_TYPE_OPEN:
                return WIFI_SECURE_STATUS_NOT_SECURE;
            default:
                return WIFI_SECURE_STATUS_SECURE;
        }
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isWifiSecureDetectOn() {
        return Settings.Global.getInt(SystemUtils.getAppContext().getContentResolver(), DETECT_SWITCH, 0) == 1;
    }

    @Override
    public void setWifiSecureDetectOn() {
        Settings.Global.putInt(SystemUtils.getAppContext().getContentResolver(), DETECT_SWITCH, 1);
    }
}
