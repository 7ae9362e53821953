/*
 * Starts HwSecService and gets its IHwSecService binder from ServiceManager. It then calls
 * getCurrentWifiThreatStatus while the shadow WifiManager reports an open network and then an SAE
 * one. Without the interface permission the result bundle has no status key. With it, the open
 * network reads as not secure and the SAE one as secure.
 */
package com.hihonor.securitycenter.antivirus.securitynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.ServiceManager;

import com.hihonor.securitycenter.IHwSecService;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.securitycenter.wifisecure.pluginsdk.IWifiSecurePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Another app asks the security service for the current Wi-Fi's threat status; the Wi-Fi plugin judges it. */
@RunWith(RobolectricTestRunner.class)
public class WifiThreatStatusTest {
    private static final String WIFI_THREAT = "getCurrentWifiThreatStatus";

    @Test
    public void openWifiIsARiskAnEncryptedOneIsSafe() throws Exception {
        // Clearing the static binder makes create() below build and publish a fresh one.
        HwSecService.serviceBinder = null; // the binder of an earlier test's service lives on in this run
        Robolectric.buildService(HwSecService.class).create();
        IHwSecService security = IHwSecService.Stub.asInterface(
                ServiceManager.getService("com.hihonor.securitycenter.mainservice.HwSecService"));
        connect(WifiInfo.SECURITY_TYPE_OPEN);
        // a caller without the interface permission is told nothing
        assertFalse(security.call(WIFI_THREAT, null).containsKey("wifi_threat_status"));

        // Granted to the test application, which is also the caller of the binder here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        assertEquals(IWifiSecurePlugin.WIFI_SECURE_STATUS_NOT_SECURE, security.call(WIFI_THREAT, null).getInt("wifi_threat_status"));
        // Switching the connection between calls shows that each call reads the current connection
        // info.
        connect(WifiInfo.SECURITY_TYPE_SAE);
        assertEquals(IWifiSecurePlugin.WIFI_SECURE_STATUS_SECURE, security.call(WIFI_THREAT, null).getInt("wifi_threat_status"));
    }

    /**
     * Builds a WifiInfo with SSID "Cafe", network id 1 and the given security type, and sets it as
     * the shadow WifiManager's connection info for the plugin to read.
     */
    private static void connect(int securityType) {
        WifiInfo info = new WifiInfo.Builder().setSsid("Cafe".getBytes(StandardCharsets.UTF_8)).setNetworkId(1)
                .setCurrentSecurityType(securityType).build();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }
}
