package com.hihonor.notificationmanager.service;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.text.format.Formatter;

import com.hihonor.systemmanager.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event.ScanResult2;
import app.trash2.ApkInfo;
import app.trash2.TrashGroup;
import drarania.DeepTrashViewType;
import space.clean.AutoCleanNotificationHandler;

/** The auto-clean check's large-app broadcast is turned into a notice by the service process's host. */
@RunWith(RobolectricTestRunner.class)
public class AutoCleanNoticeTest {
    @Test
    public void largeAppBroadcastPostsANoticeWithTheAppsName() throws Exception {
        Application app = startServiceProcess();
        new AutoCleanNotificationHandler().sendNotification(1, "com.example.big", "Big Game");
        Notification notice = awaitNotice(app, 1074741838);
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_title, "Big Game"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** A chat app's data past its limit in the deep scan's result is told in a notice with the app's name and size. */
    @Test
    public void chatAppPastItsLimitPostsANoticeWithItsNameAndSize() throws Exception {
        Application app = startServiceProcess();
        installApp("com.tencent.mm", 10161, "WeChat");
        installApp("com.example.recipes", 10162, "Recipes");
        TrashGroup apps = new TrashGroup(2048L, false);
        apps.addChild(appData("com.tencent.mm", 1_500_000_000L));
        apps.addChild(appData("com.example.recipes", 3_000_000L));
        DeepTrashViewType deep = new DeepTrashViewType();
        deep.trashes.put(2048L, apps);
        ScanResult2 scan = ScanResult2.FACTORY.create();
        scan.results.trashViews.put(256, deep);

        new AutoCleanNotificationHandler().checkNotification(scan);
        Notification notice = awaitNotice(app, SendNotificationService.getNotificationId("com.tencent.mm"));
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_title, "WeChat"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_content,
                Formatter.formatFileSize(app, 1_500_000_000L)), notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    private static ApkInfo appData(String pkg, long size) {
        ApkInfo data = new ApkInfo();
        data.packageName = pkg;
        data.totalSize = size;
        return data;
    }

    /** The service process's host starts, as a new process does, with the broadcast hub empty. */
    private static Application startServiceProcess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        com.hihonor.component.broadcast.BroadcastController.Companion.getInstance().receivers.clear();
        Robolectric.buildService(MainService.class).create();
        return app;
    }

    private static Notification awaitNotice(Application app, int id) throws InterruptedException {
        Notification notice = null;
        for (int i = 0; i < 300 && notice == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        }
        return notice;
    }
}
