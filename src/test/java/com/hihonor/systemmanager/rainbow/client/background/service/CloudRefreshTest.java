/*
 * Runs the cloud refresh end to end against an HTTP server on localhost. Each test points the
 * route properties of both cloud services at the server, turns the cloud switch on, and shifts the
 * default time zone so the local hour is noon. It then starts the init and update actions, drains
 * the background looper, and polls the target table until the served package appears. The server
 * gives three list paths the same one-entry body and answers 404 to every other path. Teardown
 * stops the server, clears the cached database helper, restores the zone and removes the
 * properties.
 */
package com.hihonor.systemmanager.rainbow.client.background.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.applist.NotificationHelper;
import app.notification2.PhoneUtil;
import app.pelnotia.AppStartupBridge;

import app.ui3.GenericHandler;

import autostart.AutoStartSetting;

import cloud.db.CloudDbHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

/** Refreshing the cloud config: the daily "update_all_data" fetches the lists from the cloud into the store. */
@RunWith(RobolectricTestRunner.class)
public class CloudRefreshTest {
    /** The cloud services the refresh asks the route service for. */
    private static final String[] SERVICES = {"com.hihonor.cloud.systemmanager", "com.hihonor.cloud.isecurity.profile"};
    /**
     * Each test instance gets its own server on a free port, started at construction and stopped
     * in stop.
     */
    private final HttpServer cloud = cloud();
    /**
     * Records the zone at construction so stop can restore it, because refresh changes the JVM
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** A stand-in cloud on this machine: answers the smart app control, unified power and notification lists (one row, each list's fields). */
    private static HttpServer cloud() {
        try {
            // Port 0 lets the system choose a free port, which refresh reads back through
            // getAddress; a backlog of 0 uses the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                // One body serves every known path; its blackList value is itself a JSON string
                // holding a one-entry array whose fields are all strings.
                byte[] body = ("{\"blVer\":\"7\",\"blackList\":\"[{\\\"aPN\\\":\\\"com.example.cloudlisted\\\","
                        + "\\\"nCfg\\\":\\\"0\\\",\\\"hCfg\\\":\\\"0\\\",\\\"isP\\\":\\\"1\\\",\\\"isS\\\":\\\"1\\\","
                        + "\\\"isOpr\\\":\\\"1\\\",\\\"isAuto\\\":\\\"0\\\",\\\"isWake\\\":\\\"1\\\",\\\"isBg\\\":\\\"0\\\"}]\"}").getBytes(StandardCharsets.UTF_8);
                // Only these three paths are answered, so a list requested from any other path
                // stays unfilled.
                boolean known = exchange.getRequestURI().getPath().matches("/servicesupport/cloudsafe/(galnoVio|dozeVer|notificationVer)");
                // A length of -1 tells HttpExchange there is no body, so with a 404 the write
                // below sends zero bytes.
                exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
                exchange.getResponseBody().write(known ? body : new byte[0]);
                exchange.close();
            });
            server.start();
            return server;
        } catch (java.io.IOException e) {
            // A bind failure is rethrown unchecked so that the method can serve as a field
            // initializer.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        cloud.stop(0);
        CloudDbHelper.instance = null; // the next test's provider opens its own database
        TimeZone.setDefault(zone);
        for (String service : SERVICES) {
            System.clearProperty("grs." + service);
        }
    }

    private void refresh(String table) throws Exception {
        for (String service : SERVICES) { // the route setting points at the stand-in
            // Each property is named "grs." plus the service name, and both point at the same
            // server.
            System.setProperty("grs." + service, "http://localhost:" + cloud.getAddress().getPort());
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS)
                .edit().putString("SystemManageCloud", "open").commit(); // the settings screen's cloud switch
        long utcHour = System.currentTimeMillis() / 3600000 % 24; // a zone where it is noon, far from the 7:00 peak it skips
        // At UTC hour 3, (48 - 3) % 24 - 12 = 9, giving GMT+9, where it is 12:00. At UTC hour 20
        // the result is 28 % 24 - 12 = -8, giving GMT-8, which is also noon.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (48 - utcHour) % 24 - 12)));
        // The store is initialized first and the update action runs second, and start waits for
        // the worker loopers after each one.
        CloudConfigStoreTest.start(RainbowCommonService.ACTION_INIT_CLOUD_DB);
        CloudConfigStoreTest.start(RainbowCommonService.ACTION_UPDATE_ALL_DATA);
        shadowOf(GenericHandler.backgroundLooper).runToEndOfTasks(); // the refresh's random delay
        // Polls for up to 15 seconds for the served package; if it never appears, the loop just
        // ends and the test's assertions report the failure.
        for (long end = System.currentTimeMillis() + 15_000; !CloudConfigStoreTest.packages(table)
                .contains("com.example.cloudlisted") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the request runs on the app's executor
        }
    }

    @Test
    public void theRefreshReplacesTheSmartAppControlListWithTheCloudsOne() throws Exception {
        refresh("smartAppsControlCloudTable");
        // Replacing means the table equals the single served package, with no bundled entries left
        // in it.
        assertEquals(List.of("com.example.cloudlisted"), CloudConfigStoreTest.packages("smartAppsControlCloudTable"));
    }

    @Test
    public void theRefreshedSmartAppControlListSetsTheInstalledAppsStartupPolicy() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cloudlisted";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed before the refresh, so it is present when the refreshed list is
        // applied.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        refresh("smartAppsControlCloudTable"); // its galnovio broadcast names the listed apps
        // The policy arrives later still, so this loop idles the main looper and polls for up to
        // 15 seconds before reading it.
        for (long end = System.currentTimeMillis() + 15_000; AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(info.packageName) == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AutoStartSetting policy = AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(info.packageName);
        assertArrayEquals(new int[] {1, 0, 1, 0}, policy.policy); // operation, autoStart, autoAwakedBy, background
        assertArrayEquals(new int[] {2, 2, 2, 2}, policy.modifier); // set by the cloud
    }

    @Test
    public void theRefreshStoresTheCloudsNotificationAndPowerSettingsForTheirReaders() throws Exception {
        refresh("notificationConfigTable"); // asked for after the unified power list
        assertEquals(List.of("com.example.cloudlisted"), CloudConfigStoreTest.packages("notificationConfigTable"));
        assertTrue(NotificationHelper.isForbidByCloud("com.example.cloudlisted")); // its notification switch "0"
        assertEquals(0, (int) PhoneUtil.fillDefaultValues("com.example.cloudlisted", 0, 0, false, null)
                .getAsInteger("headsubcfg")); // heads-up "0"
        // Rows are read in order: the first must still be the bundled package and the second must
        // have isProtected "1". A failed moveToNext makes the condition false rather than
        // throwing.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(CloudConfigStoreTest.AUTHORITY + "unifiedPowerAppsConfigTable"),
                new String[] {"packageName", "isProtected"}, null, null, null)) {
            assertTrue(cursor.moveToNext() && cursor.getString(0).equals("com.android.deskclock")); // bundled, kept
            assertTrue(cursor.moveToNext() && cursor.getString(1).equals("1"));
        }
    }
}
