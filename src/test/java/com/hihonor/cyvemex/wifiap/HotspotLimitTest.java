/*
 * Checks the hotspot's data limit. It stores a limit of 1000 bytes, sets mobile received bytes to
 * 5000, and sends a hotspot-enabled broadcast and a tethering report, which start the watching
 * service. The test creates that service from the captured intent. Raising the counter to 6500 and
 * sending a stats message leaves a negative remaining size and the hotspot off. A later tethering
 * error report also turns a running hotspot off. The helper's running flag links the broadcasts,
 * the service and the assertions.
 */
package com.hihonor.cyvemex.wifiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HotspotLimitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared helper instance whose running flag the assertions read.
     */
    private final WifiApStatsHelper hotspot = WifiApStatsHelper.InstanceHolder.INSTANCE;

    /** The hotspot's mobile data is watched once tethering starts, and the hotspot goes off past its limit; a tethering error ends the watch. */
    @Test
    public void hotspotStopsPastItsDataLimit() throws Exception {
        Settings.System.putLong(app.getContentResolver(), "wifi_ap_traffic_limit", 1000L);
        ShadowTrafficStats.setMobileRxBytes(5000);
        app.sendBroadcast(new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_AP_STATE, WifiManager.WIFI_AP_STATE_ENABLED));
        tether("tetherArray");
        // Other services may have been started first, so the queue is drained until the watching
        // service's intent appears. If it never appears, the next call returns null and
        // getComponent throws.
        Intent started = shadowOf(app).getNextStartedService();
        while (!WifiApWatchingService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        WifiApWatchingService watch = Robolectric.buildService(WifiApWatchingService.class, started).create()
                .startCommand(0, 1).get();
        TrafficInput.settle();
        assertTrue(hotspot.isRunning());
        ShadowTrafficStats.setMobileRxBytes(6500); // 1500 bytes through the hotspot
        watch.sendStatsMessage(2);
        TrafficInput.settle();
        assertFalse(hotspot.isRunning());
        // The limit of 1000 minus the 1500 used (6500 − 5000) gives the remaining size of -500.
        assertEquals(-500L, watch.mRemainSize);

        // Sets the flag back on so the error report has a running hotspot to stop.
        hotspot.setRunning(true);
        tether("erroredArray");
        assertFalse(hotspot.isRunning());
    }

    /** Tethering reports the hotspot's interface as active or errored. */
    private void tether(String list) throws InterruptedException {
        // The interface name goes into the extra named by list: tetherArray for an active
        // interface, erroredArray for an errored one.
        app.sendBroadcast(new Intent("android.net.conn.TETHER_STATE_CHANGED")
                .putStringArrayListExtra(list, new ArrayList<>(Arrays.asList("ap0"))));
        // Lets the receivers finish before the caller checks state.
        TrafficInput.settle();
    }
}
