/*
 * Runs SystemManagerApplication.onCreate under different process names and reads back the services
 * it asked to start and the notification channels it made. setUp saves the static name and drains
 * the start requests left by the first start. tearDown puts the name back. startIn sets the name,
 * reruns onCreate, idles the main looper and returns the drained class names.
 */
package com.hihonor.systemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.process.ProcessUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Application.onCreate per process. ProcessUtil keeps the name of the process it found among the
 * running processes in processName; each case puts the name of that process there and starts the
 * Application again, as Android does when it starts that process.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    /**
     * processName is static and is seen by every later test, so its value at test start is put
     * back after each case.
     */
    private String startedAs;
    private SystemManagerApplication app;

    @Before
    public void setUp() {
        startedAs = ProcessUtil.processName;
        app = (SystemManagerApplication) RuntimeEnvironment.getApplication();
        // Discards the start requests made when Robolectric created the Application, so the first
        // startIn returns only its own.
        startedServices();
    }

    @After
    public void tearDown() {
        ProcessUtil.processName = startedAs;
    }

    @Test
    public void serviceProcessCreatesChannelsAndStartsItsServices() {
        List<String> started = startIn("com.hihonor.systemmanager:service");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("hwsystemmanager_default_channel"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel("smart_charge_high_importance_channel").getImportance());
        // Each of these class names must be among the starts; other starts are allowed too.
        for (String service : new String[]{"com.hihonor.systemmanager.service.MainService",
                "com.hihonor.permission.HoldService",
                "com.hihonor.harassmentinterception.service.HarassmentInterceptionService",
                "com.hihonor.systemmanager.power.service.BgPowerManagerService",
                "com.hihonor.systemmanager.spacecleanner.service.StorageMonitorService",
                "com.hihonor.systemmanager.spacecleanner.service.PelnoTiaUpService",
                "com.hihonor.systemmanager.netassistant.CoreService",
                "com.hihonor.systemmanager.rainbow.client.background.service.RainbowCommonService"}) {
            assertTrue(service + " not started: " + started, started.contains(service));
        }
    }

    @Test
    public void otherProcessesLeaveTheServiceProcessStartAlone() {
        for (String process : new String[]{"com.hihonor.systemmanager", "com.hihonor.systemmanager:wifisecure",
                "com.hihonor.systemmanager:clean_service", "com.hihonor.systemmanager:security_scan"}) {
            // Each of these processes may start other services, but never MainService.
            assertFalse(process, startIn(process).contains("com.hihonor.systemmanager.service.MainService"));
        }
        // The adjust service process returns right after the prevent-mode init.
        assertEquals(new ArrayList<String>(), startIn("com.hihonor.systemmanager:adjustservice"));
        // This is checked after all the other process starts have run, so none of them created the
        // default channel.
        assertNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel("hwsystemmanager_default_channel"));
    }

    private List<String> startIn(String process) {
        ProcessUtil.processName = process;
        // onCreate runs again on the same instance Robolectric already created, now with the name
        // just set.
        app.onCreate();
        // Idling runs work that onCreate posted to the main looper, so starts requested from there
        // are recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        return startedServices();
    }

    private List<String> startedServices() {
        ShadowApplication shadow = shadowOf(app);
        List<String> names = new ArrayList<>();
        // getNextStartedService removes each request as it returns it, so this loop empties the
        // record, keeping the order of the calls.
        for (Intent intent = shadow.getNextStartedService(); intent != null; intent = shadow.getNextStartedService()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
