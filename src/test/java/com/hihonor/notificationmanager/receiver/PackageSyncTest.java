/*
 * Installs a package and registers two channels for it with the notification service. It hands the
 * package added and removed broadcasts straight to the receiver that the manifest names. It then
 * polls the notification config provider for the package's rows. After adding it expects one row
 * per channel, and after removing none. The deliver method resolves the receiver through the
 * package manager. The awaitRows method idles the main looper between queries until the count
 * matches or time runs out.
 */
package com.hihonor.notificationmanager.receiver;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.notification2.NotificationUris;

/** Installing an app stores a notification setting per channel; removing it drops them. */
@RunWith(RobolectricTestRunner.class)
public class PackageSyncTest {
    private static final String PKG = "com.example.news";
    private static final int UID = 10300;

    @Test
    public void addedAppGetsItsChannelsAndRemovedAppLosesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(PKG, UID, "News");
        // The channels exist under the package's uid before the added broadcast, so the receiver
        // finds exactly two to store.
        NotificationManager.getService().createNotificationChannelsForPackage(PKG, UID, new ParceledListSlice<>(Arrays.asList(
                new NotificationChannel("news", "News", NotificationManager.IMPORTANCE_DEFAULT),
                new NotificationChannel("ads", "Ads", NotificationManager.IMPORTANCE_LOW))));

        // EXTRA_UID carries the same uid the channels were created under.
        deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)).putExtra(Intent.EXTRA_UID, UID));
        assertEquals(2, awaitRows(app, 2));
        deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)).putExtra(Intent.EXTRA_UID, UID));
        assertEquals(0, awaitRows(app, 0));
    }

    /**
     * Hands the package broadcast to the receiver the manifest names for it, as the system does
     * (Robolectric's own delivery matches manifest receivers by action only, not by data scheme).
     */
    private static void deliver(Application app, Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Checks that the first resolved receiver is this package's Receiver before instantiating
        // it, so a different match fails here.
        assertEquals(Receiver.class.getName(), receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private static int awaitRows(Application app, int wanted) throws InterruptedException {
        // -1 stands for no cursor and matches neither wanted count used here, so the loop queries
        // at least once.
        int rows = -1;
        // Stops when the count equals wanted or after 15 seconds; the last count read is returned,
        // so the caller's assertEquals reports it.
        for (long end = System.currentTimeMillis() + 15_000; rows != wanted && System.currentTimeMillis() < end; ) {
            // Idling the main looper first lets work posted from the receiver run before each
            // query.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            try (Cursor cursor = app.getContentResolver().query(NotificationUris.cfgUri, null, "packageName = ?",
                    new String[] {PKG}, null)) {
                rows = cursor == null ? -1 : cursor.getCount();
            }
        }
        return rows;
    }
}
