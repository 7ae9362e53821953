/*
 * Plugin contract for Wi-Fi security: initialization, a detection on/off switch, and a status
 * code, where -1 means detection error and 0 means no SSID.
 */
package com.hihonor.securitycenter.wifisecure.pluginsdk;

import com.hihonor.android.app.pluginmanager.IPlugin;

public interface IWifiSecurePlugin extends IPlugin {
    public static final int WIFI_SECURE_STATUS_DETECT_ERROR = -1;
    public static final int WIFI_SECURE_STATUS_NOT_SECURE = 2;
    public static final int WIFI_SECURE_STATUS_NO_SSID = 0;
    public static final int WIFI_SECURE_STATUS_SECURE = 1;

    int getWifiSecureStatus();

    void init();

    boolean isWifiSecureDetectOn();

    void setWifiSecureDetectOn();
}
