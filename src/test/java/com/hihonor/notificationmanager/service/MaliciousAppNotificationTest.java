/*
 * Binds NotificationManagerService by its action with the interface permission granted, and wraps
 * the returned binder in the AIDL interface. It then calls setMaliciousAppNotification. Mode 1
 * turns the app's notifications off, mode 2 turns them on again, and mode 3 is refused. Each
 * change is checked through NotificationBackend for the installed uid 10200.
 */
package com.hihonor.notificationmanager.service;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notification2.NotificationBackend;

/** A caller holding the interface permission blocks and unblocks a malicious app's notifications. */
@RunWith(RobolectricTestRunner.class)
public class MaliciousAppNotificationTest {
    private static final String PKG = "com.example.bad";

    @Test
    public void callerBlocksThenUnblocksTheAppsNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(PKG, 10200, "Bad");
        // Granted before binding, so the calls below come from a caller holding this permission.
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");

        Intent bind = new Intent("com.hihonor.systemmanager.intent.action.NotificationManagerService").setPackage(app.getPackageName());
        NotificationManagerService service = Robolectric.buildService(NotificationManagerService.class, bind).create().get();
        // The binder is local, so asInterface hands back the service's own stub and the calls run
        // in-process without marshalling.
        INotificationManagerService caller = INotificationManagerService.Stub.asInterface(service.onBind(bind));

        assertTrue(caller.setMaliciousAppNotification(PKG, 1));
        assertFalse(NotificationBackend.getInstance().areNotificationsEnabled(10200, PKG));
        assertTrue(caller.setMaliciousAppNotification(PKG, 2));
        assertTrue(NotificationBackend.getInstance().areNotificationsEnabled(10200, PKG));
        // Mode 3 returns false; only modes 1 and 2 are shown to succeed.
        assertFalse(caller.setMaliciousAppNotification(PKG, 3));
    }
}
