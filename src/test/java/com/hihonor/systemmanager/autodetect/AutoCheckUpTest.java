package com.hihonor.systemmanager.autodetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import com.hihonor.systemmanager.service.MainService;

import detect.DetectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The auto check-up: while the phone charges with the screen off, the service process's host starts
 * AutoDetectService; half an hour later it checks the phone (here: a 300 MB app cache, 1% storage
 * free), and posts a notice when the score is low.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCheckUpTest {
    @Test
    public void chargingWithScreenOffRunsTheCheckUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 300L << 20;
        shadowOf(application.getSystemService(StorageStatsManager.class)).addStorageStats(
                application.getApplicationInfo().storageUuid, application.getPackageName(), Process.myUserHandle(), stats);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 10000, 10000);
        shadowOf(application.getSystemService(PowerManager.class)).setIsInteractive(false);
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        // The broadcast hub outlives earlier tests' applications: a new process starts with it empty.
        com.hihonor.component.broadcast.BroadcastController.Companion.getInstance().receivers.clear();
        Robolectric.buildService(MainService.class).create();
        while (shadowOf(application).getNextStartedService() != null) { }
        application.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast hub tells its listeners on a worker thread.
        Intent started = null;
        for (long end = System.currentTimeMillis() + 15_000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next = shadowOf(application).getNextStartedService(); next != null && started == null;
                    next = shadowOf(application).getNextStartedService()) {
                started = AutoDetectService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
        }
        assertEquals("com.hihonor.systemmanager.action.START_AUTO_DETECT", started.getAction());

        AutoDetectService service = Robolectric.buildService(AutoDetectService.class, started).create()
                .startCommand(0, 1).get();
        // The check-up waits half an hour, then runs in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        for (int i = 0; i < 400 && !service.detector.mixTask.isFinished(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(application.getSharedPreferences("auto_detect_preference", 0)
                .getLong("auto_detect_preference_key_last_time", 0L) > 0L);
        List<String> atRisk = atRisk(service);
        assertTrue(atRisk.toString(), atRisk.containsAll(List.of("CacheScanTask", "StorageDetectItem")));
        // The notice comes only below 65 points.
        int score = service.detector.getScore();
        // The task's listener posts it on the worker thread, just after the task counts as finished.
        NotificationManager notices = application.getSystemService(NotificationManager.class);
        for (long end = System.currentTimeMillis() + 15_000; score < 65 && shadowOf(notices).getNotification(1074741830) == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals("score " + score, score < 65, shadowOf(notices).getNotification(1074741830) != null);

        // Five days on, still charging with the screen off: the same service checks the phone again,
        // and finds what the first check found, once.
        SharedPreferences last = application.getSharedPreferences("auto_detect_preference", 0);
        last.edit().putLong("auto_detect_preference_key_last_time",
                last.getLong("auto_detect_preference_key_last_time", 0L) - Duration.ofDays(5).toMillis()).commit();
        service.onStartCommand(started, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        for (int i = 0; i < 400 && !service.detector.mixTask.isFinished(); i++) {
            Thread.sleep(50);
        }
        assertEquals(atRisk, atRisk(service));
        assertEquals(score, service.detector.getScore());
    }

    private static List<String> atRisk(AutoDetectService service) {
        List<String> atRisk = new ArrayList<>();
        for (DetectItem item : service.detector.getItems()) {
            if (!item.isSafe()) {
                atRisk.add(item.getName());
            }
        }
        return atRisk;
    }
}
