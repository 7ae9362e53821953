/*
 * Follows a broadcast through to the stored battery-level history. A sticky battery-changed intent
 * sets level 57 with no charger plugged in, then the app's own broadcast is sent. The test waits
 * for the receiver to start the power service, runs that service's create and start command, and
 * then looks for a record at level 57 that is not charging.
 */
package com.hihonor.systemmanager.power.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.battery.BatteryLevelDb;
import battery.power.ChargeLevelRecord;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPowerTest {
    @Test
    public void unifiedPowerBroadcastStartsTheServiceThatRecordsTheBatteryLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        app.sendBroadcast(new Intent("com.hihonor.systemmanager.action.unifiledpower").setPackage(app.getPackageName()));
        // The receiver hands the action to its handler off the main thread.
        Intent started = null;
        // getNextStartedService removes the intent it returns, so each pass looks at the next
        // start; starts of other services are passed over, and the test sleeps only when the queue
        // is empty.
        for (long end = System.currentTimeMillis() + 15_000; !isPowerService(started) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertEquals(BgPowerManagerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BgPowerManagerService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        boolean recorded = false;
        for (ChargeLevelRecord record : BatteryLevelDb.queryLevelList(app, 0)) {
            // The |= keeps the flag true once any record matches; with no records it stays false.
            recorded |= record.level == 57 && !record.charging;
        }
        assertTrue("the level chart's history holds the current level", recorded);
    }

    private static boolean isPowerService(Intent intent) {
        return intent != null && BgPowerManagerService.class.getName().equals(intent.getComponent().getClassName());
    }
}
