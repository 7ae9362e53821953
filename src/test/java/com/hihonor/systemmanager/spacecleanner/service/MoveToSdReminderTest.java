package com.hihonor.systemmanager.spacecleanner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import app.process.ProcessUtil;

import host.ServiceProcessApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Move-to-SD reminder: the service process's start sets the daily alarm, and the alarm reaches the reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class MoveToSdReminderTest {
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
        SharedPreferences prefs = app.getSharedPreferences("shared_sd_setting", 4);
        assertTrue(prefs.getLong("sd_time_remind_time", 0L) > 0L);

        ScheduledAlarm alarm = null;
        for (ScheduledAlarm each : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (each.operation != null && "com.hihonor.android.ACTION_SD_TIMING_NOTIFY"
                    .equals(shadowOf(each.operation).getSavedIntent().getAction())) {
                alarm = each;
            }
        }
        assertNotNull("the daily alarm is set", alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        prefs.edit().putLong("sd_time_remind_time", 1L).commit();
        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        Intent fired = shadowOf(app).getNextStartedService();
        assertNotNull("the alarm starts a service", fired);
        ResolveInfo handler = app.getPackageManager().resolveService(fired, 0);
        assertEquals(PelnoTiaUpService.class.getName(), handler.serviceInfo.name);
        remind(fired);
        assertTrue("the reminder ran again", prefs.getLong("sd_time_remind_time", 0L) > 1L);
    }

    private static void remind(Intent intent) {
        Robolectric.buildService(PelnoTiaUpService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
