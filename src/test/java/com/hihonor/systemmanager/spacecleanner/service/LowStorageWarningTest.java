/*
 * Runs as the service process, finds the StorageMonitorService start that the process's startup
 * queued, and creates that service. Free space is faked through a primary volume whose StatFs
 * figures the test sets. With 5 of 64 GB free, the monitor's minute check must post the
 * low-storage notice titled with 10%. After the free space is raised to 32 GB, a later check must
 * remove it. Each check is reached by advancing the main looper a minute at a time and draining
 * the background looper.
 */
package com.hihonor.systemmanager.spacecleanner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;

import app.process.ProcessUtil;
import app.ui3.GenericHandler;

import com.hihonor.systemmanager.R;

import host.ServiceProcessApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Low-storage warning: the monitor the service process starts checks the free space each minute. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class LowStorageWarningTest {
    /**
     * The id the notice is posted under. It is looked up by this id with no tag.
     */
    private static final int NOTICE_ID = 1074741829;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        // processName is static and outlives this test, so it is set back to the main package for
        // the tests that follow.
        ProcessUtil.processName = app.getPackageName();
    }

    @Test
    public void lowFreeSpacePostsTheNoticeAndFreedSpaceRemovesIt() throws Exception {
        SystemClock.setCurrentTimeMillis(1765800000000L); // the device's date, 15 Dec 2025
        File dir = Environment.getExternalStorageDirectory();
        // A mounted primary volume at the external storage directory, so storage queries reach the
        // directory whose StatFs is faked below.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        // 64 GB device with 5 GB free: under the 10 % warning line, over the 3 GB dialog line
        ShadowStatFs.registerStats(dir, 15625000, 1220703, 1220703);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.home", "com.example.home.Launcher");
        // Reports another package's launcher as the top activity of the only running task.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        Intent started = shadowOf(app).getNextStartedService();
        // Skips other services the startup queued until the monitor's intent appears, or the queue
        // runs out and yields null.
        while (started != null && !StorageMonitorService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("started by the service process's start", started);
        Robolectric.buildService(StorageMonitorService.class, started).create();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // Polls until the first check has posted the notice.
        Notification notice = nextCheck(() -> shadowOf(manager).getNotification(NOTICE_ID) != null);
        assertNotNull(notice);
        // The expected title is the app's string formatted with "10%".
        assertEquals(app.getString(R.string.space_clean_noti_storage_low_title_new, "10%"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // 7,812,500 × 4096 = 32,000,000,000 bytes free, well above the 10 % line.
        ShadowStatFs.registerStats(dir, 15625000, 7812500, 7812500); // 32 GB free after a clean
        nextCheck(() -> shadowOf(manager).getNotification(NOTICE_ID) == null);
        assertNull(shadowOf(manager).getNotification(NOTICE_ID));
    }

    /**
     * Lets a minute pass until done; the monitor's handler hands its check to the app's executor,
     * which sets the next one only when the check is over (it may not be set yet).
     */
    private Notification nextCheck(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each pass lets a simulated minute elapse on the main looper, so the monitor's next
            // timed check comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // Runs the work that was handed to the background looper.
            shadowOf(GenericHandler.backgroundLooper).idle();
            // The real sleep gives the executor's thread time to finish a check, and so to
            // schedule the next one.
            Thread.sleep(20);
        }
        // Returns whatever notice is posted when polling stops, or null if none is. Callers assert
        // on it either way.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NOTICE_ID);
    }
}
