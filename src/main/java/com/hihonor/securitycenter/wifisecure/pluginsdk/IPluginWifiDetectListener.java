/*
 * Callback that receives the translated result once an engine's detection finishes.
 */
package com.hihonor.securitycenter.wifisecure.pluginsdk;

public interface IPluginWifiDetectListener {
    void onResult(WifiDetectResult wifiDetectResult);
}
