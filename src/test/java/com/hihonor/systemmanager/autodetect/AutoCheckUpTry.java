package com.hihonor.systemmanager.autodetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import com.hihonor.systemmanager.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/**
 * The auto check-up: while the phone charges with the screen off, the service process's host starts
 * AutoDetectService; half an hour later it checks the phone and posts a notice when the score is low.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCheckUpTry {
    @Test
    public void chargingWithScreenOffChecksUpAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 300L << 20;
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(
                app.getApplicationInfo().storageUuid, app.getPackageName(), Process.myUserHandle(), stats);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 10000, 10000);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        System.out.println("COND " + app.autodetect.AutoDetectUtils.isPhoneIdle(app) + app.autodetect.AutoDetectUtils.isPowerCharging(app) + app.autodetect.AutoDetectUtils.isScreenOff(app) + app.autodetect.AutoDetectUtils.isInSuperPowerSaveMode());
        Robolectric.buildService(MainService.class).create();
        while (shadowOf(app).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !AutoDetectService.class.getName().equals(started.getComponent().getClassName()));
        System.out.println("STARTED " + started);
        assertEquals("com.hihonor.systemmanager.action.START_AUTO_DETECT", started.getAction());

        AutoDetectService service = Robolectric.buildService(AutoDetectService.class, started).create()
                .startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 400 && shadowOf(notices).getNotification(1074741830) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("SCORE " + service.detector.getScore());
        for (detect.DetectItem item : service.detector.getItems()) System.out.println("ITEM " + item.getName() + " " + item.isSafe());
        assertNotNull(shadowOf(notices).getNotification(1074741830));
    }
}
