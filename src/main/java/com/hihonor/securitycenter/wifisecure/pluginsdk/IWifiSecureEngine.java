/*
 * Engine lifecycle, as TmsWifiSecureEngine uses it: init, then startDetect, then destroy.
 */
package com.hihonor.securitycenter.wifisecure.pluginsdk;

public interface IWifiSecureEngine {
    void destroy();

    boolean init();

    void startDetect(IPluginWifiDetectListener iPluginWifiDetectListener);
}
