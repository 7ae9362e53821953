/*
 * Stand-in for com.hihonor.android.systemmanager.notificationmanager.HwNotificationManagerEx (the
 * vendor SDK's way to the notification service). Hands on to NotificationManager.getService().
 */
package com.hihonor.android.systemmanager.notificationmanager;

import android.app.INotificationManager;
import android.app.NotificationManager;

public class HwNotificationManagerEx {
    public static IHwNotificationManager getNotificationManager() {
        INotificationManager service = NotificationManager.getService();
        return service == null ? null : new IHwNotificationManager(service);
    }
}
