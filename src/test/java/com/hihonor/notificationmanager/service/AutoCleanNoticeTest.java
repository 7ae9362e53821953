package com.hihonor.notificationmanager.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.hihonor.systemmanager.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import space.clean.AutoCleanNotificationHandler;

/** The auto-clean check's large-app broadcast is turned into a notice by the service process's host. */
@RunWith(RobolectricTestRunner.class)
public class AutoCleanNoticeTest {
    @Test
    public void largeAppBroadcastPostsANoticeWithTheAppsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        // The broadcast hub outlives earlier tests' applications: a new process starts with it empty.
        com.hihonor.component.broadcast.BroadcastController.Companion.getInstance().receivers.clear();
        Robolectric.buildService(MainService.class).create();

        new AutoCleanNotificationHandler().sendNotification(1, "com.example.big", "Big Game");
        Notification notice = null;
        for (int i = 0; i < 300 && notice == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1074741838);
        }
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_title, "Big Game"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
