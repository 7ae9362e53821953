/*
 * Tests the move-to-SD reminder service started by the service process. The first test runs the
 * queued start and checks the stored reminder time. It then checks the daily repeating alarm whose
 * PendingIntent carries the timing action. When that alarm fires, it must resolve to the same
 * service, which runs again and rewrites the time. The second test turns on the lite build, fakes
 * a nearly full internal storage with a memory card, and scans four media files. It expects a
 * reminder whose big text sums only the camera and screenshot files.
 */
package com.hihonor.systemmanager.spacecleanner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import app.cleanup.MediaUtil;
import app.process.ProcessUtil;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.DeepCleanPagesTest;

import format.SizeFormatter;
import host.MediaStoreProvider;
import host.ServiceProcessApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

/** Move-to-SD reminder: the service process's start sets the daily alarm, and the alarm reaches the reminder, which a lite build low on storage posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class MoveToSdReminderTest {
    /**
     * One mebibyte, 1,048,576 bytes.
     */
    private static final long MB = 1024L * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        ProcessUtil.processName = app.getPackageName();
    }

    @Test
    public void theDailyAlarmReachesTheReminder() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !PelnoTiaUpService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("started by the service process's start", started);
        remind(started);
        // Mode 4 is Context.MODE_MULTI_PROCESS. The preferences are shared by name with the
        // service.
        SharedPreferences prefs = app.getSharedPreferences("shared_sd_setting", 4);
        // A time above zero shows the reminder ran and stored when it ran.
        assertTrue(prefs.getLong("sd_time_remind_time", 0L) > 0L);

        ScheduledAlarm alarm = null;
        // Keeps the alarm whose PendingIntent holds the timing-notify action. If several match,
        // the last one wins.
        for (ScheduledAlarm each : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (each.operation != null && "com.hihonor.android.ACTION_SD_TIMING_NOTIFY"
                    .equals(shadowOf(each.operation).getSavedIntent().getAction())) {
                alarm = each;
            }
        }
        assertNotNull("the daily alarm is set", alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger is the stored time plus INTERVAL_DAY, so a stored time of T fires first at T
        // + 86,400,000 ms.
        assertEquals("first reminder a day after the stored time",
                prefs.getLong("sd_time_remind_time", 0L) + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs());

        // Resets the stored time to 1 so a value above 1 afterwards can only come from the
        // alarm-driven run.
        prefs.edit().putLong("sd_time_remind_time", 1L).commit();
        // Clears the startup's queued services so the next started service is the one the alarm's
        // send() starts.
        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        Intent fired = shadowOf(app).getNextStartedService();
        assertNotNull("the alarm starts a service", fired);
        // Resolving through the package manager checks that the fired intent's manifest match is
        // PelnoTiaUpService.
        ResolveInfo handler = app.getPackageManager().resolveService(fired, 0);
        assertEquals(PelnoTiaUpService.class.getName(), handler.serviceInfo.name);
        remind(fired);
        assertTrue("the reminder ran again", prefs.getLong("sd_time_remind_time", 0L) > 1L);
    }

    /** A lite build low on internal storage with a memory card: the service process's start posts the reminder with the size of the camera photos and videos and the screenshots. */
    @Test
    public void lowStorageWithACardPostsTheReminderWithTheCameraFilesSize() throws Exception {
        // Overrides the system property that marks a lite build.
        ShadowSystemProperties.override("ro.build.magic_lite.enable", "true");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = DeepCleanPagesTest.storage(app);
        // With 4096-byte blocks: 1,048,576 blocks make 4 GB in all, and 1,024 blocks make 4 MB
        // free and available.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 10, 1 << 10); // 4 MB free
        // Sets up a memory card alongside the faked storage directory, so the reminder has
        // somewhere to move files to.
        DeepCleanPagesTest.memoryCard(app, dir);
        DeepCleanPagesTest.scanned(MediaUtil.imagesUri, new File(dir, "DCIM/Camera/beach.jpg"), 3 * MB);
        DeepCleanPagesTest.scanned(MediaUtil.videoUri, new File(dir, "DCIM/Camera/party.mp4"), 2 * MB);
        DeepCleanPagesTest.scanned(MediaUtil.imagesUri, new File(dir, "Pictures/Screenshots/shot.png"), MB);
        // Outside the camera and screenshot folders, so its 1 MB is left out: 3 + 2 + 1 = 6 MB is
        // expected.
        DeepCleanPagesTest.scanned(MediaUtil.imagesUri, new File(dir, "Download/kept.jpg"), MB); // no camera file
        Intent started = shadowOf(app).getNextStartedService();
        // Skips other queued services until the reminder service's start. This loop has no null
        // guard.
        while (!PelnoTiaUpService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        remind(started);
        // Looks the reminder up by its tag move_to_sd and its id.
        Notification reminder = waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification("move_to_sd", 1074641826));
        // The size in the text is built with the same SizeFormatter the app uses, so the expected
        // string matches its rounding.
        assertEquals(SizeFormatter.formatSize(6 * MB) + " of photos and videos can move to the memory card",
                reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    private static void remind(Intent intent) {
        // create() then startCommand with flags 0 and start id 1 runs onStartCommand with the
        // given intent.
        Robolectric.buildService(PelnoTiaUpService.class, intent).create().startCommand(0, 1);
        // Runs the main-looper work that the start posted before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
