/*
 * Runs the cleaning-library update end to end in one process with Robolectric shadows. The test
 * marks the active network as Wi-Fi with internet and gives the update two server files. It also
 * resets the static sync state and the killed-process record, and removes the stored update time.
 * After the alarm's pending intent is sent, start() takes each recorded service start in turn and
 * runs it. The test then checks the new update time, the countdown and the process kill.
 */
package com.hihonor.systemmanager.appfeature.cynolin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Process;

import app.context.CommonUtils;
import space.clean.ServiceSync;
import tmsdk.common.module.update.UpdateInfo;
import tmsdk.common.module.update.UpdateManager;

import com.hihonor.systemmanager.spacecleanner.service.SpaceScheduleService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** Cleaning-library update: the auto-update alarm's start updates the library, and the update ends and stops its service. */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest {
    /**
     * The Robolectric application that all the shadows and preferences below are looked up on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serverGone() {
        // serverFiles is static, so it is cleared after each test to keep its files out of later
        // tests.
        UpdateManager.serverFiles = null;
    }

    @Test
    public void aFinishedUpdateEndsAndStopsTheService() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Each UpdateInfo carries only a file name.
        UpdateManager.serverFiles = Arrays.asList(file("clean_rules.dat"), file("app_paths.dat"));
        // The service runs in its own process (":clean_update"), whose sync starts with no job and no task.
        ServiceSync.Holder.INSTANCE.countdown.set(0);
        ServiceSync.Holder.INSTANCE.tasks.clear();
        // Clears the kill record so that wasKilled reports only kills made by this test.
        ShadowProcess.clearKilledProcesses();
        // With the stored time removed, the later check can pass only if the update writes a new
        // time.
        app.getSharedPreferences("space_prefence", 4).edit().remove("space_time_update_lib").commit();
        long before = System.currentTimeMillis();

        CommonUtils.buildUpdatePendingIntent(app).send(); // what the auto-update alarm fires
        // The schedule service runs first; UpdateService's start must already be recorded when it
        // is looked for next.
        start(SpaceScheduleService.class);
        start(UpdateService.class);

        assertTrue("the update time is kept", app.getSharedPreferences("space_prefence", 4).getLong("space_time_update_lib", 0L) >= before);
        assertEquals(0, ServiceSync.Holder.INSTANCE.countdown.get());
        // The kill is recorded against the test's own pid, since the whole test shares one
        // process.
        assertTrue("the queued task ends the service's process", ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        // An intent with no action, run through create and then a start command.
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)).create().startCommand(0, 2);
        assertTrue("a start with another action leaves at once", ShadowProcess.wasKilled(Process.myPid()));
    }

    private static UpdateInfo file(String name) {
        UpdateInfo info = new UpdateInfo();
        info.fileName = name;
        return info;
    }

    /**
     * Takes recorded service starts in order, discarding any that are for other classes, until it
     * finds one for the given class. It fails if none is left, then creates that service and
     * delivers the intent with start id 1.
     */
    private void start(Class<? extends Service> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !service.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service.getSimpleName() + " is started", intent);
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
