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
import android.os.storage.StorageManager;

import app.process.ProcessUtil;
import app.ui3.GenericHandler;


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

/** Low-storage warning: the monitor the service process starts checks free space each minute. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class LowStorageWarningTry {
    private static final int NOTICE_ID = 1074741829;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        ProcessUtil.processName = app.getPackageName();
    }

    private static void nextCheck() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        shadowOf(GenericHandler.backgroundLooper).idle(); // the monitor's handler runs there
    }

    @Test
    public void lowFreeSpacePostsTheNoticeAndEnoughSpaceRemovesIt() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        File dir = Environment.getExternalStorageDirectory();
        String path = dir.getPath();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        // 64 GB device, 5 GB free: under the 10 % warning line, over the 3 GB dialog line
        ShadowStatFs.registerStats(path, 15625000, 1220703, 1220703);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.home", "com.example.home.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !StorageMonitorService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("started at program start", started);
        StorageMonitorService service = Robolectric.buildService(StorageMonitorService.class, started).create().startCommand(0, 1).get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        nextCheck();
        Notification notice = shadowOf(manager).getNotification(NOTICE_ID);
        app.storage.StorageHelper h = new app.storage.StorageHelper();
        System.out.println("dbg free " + service.freeSpace + " cfg " + service.config + " handler " + service.handler.getLooper() + " tasks " + app.getSystemService(ActivityManager.class).getRunningTasks(1) + " uid " + Process.myUid());
        System.out.println("dbg prefs " + app.getSharedPreferences("space_notification", 4).getAll() + " active " + service.isNotificationActive() + " cur " + com.hihonor.android.app.ActivityManagerEx.getCurrentUser() + " uh " + com.hihonor.android.os.UserHandleEx.getUserId(Process.myUid()) + " sys " + hi.SystemUtilsKt.isSystemUserType() + " prop " + com.hihonor.android.os.SystemPropertiesEx.getInt("com.hihonor.systemmanager.storage.monitor.ignore.type", -1));
        System.out.println("dbg avail " + h.getAvailableBytes(0) + " total " + h.getTotalBytes(0) + " TOTAL " + StorageMonitorService.TOTAL_SPACE + " user " + com.hihonor.android.app.ActivityManagerEx.getCurrentUser() + " vols " + h.volumes.size() + " all " + shadowOf(manager).getAllNotifications());
        assertNotNull(notice);
        System.out.println("notice: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE));

        ShadowStatFs.registerStats(path, 15625000, 7812500, 7812500); // 32 GB free
        nextCheck();
        assertNull(shadowOf(manager).getNotification(NOTICE_ID));
    }
}
