/*
 * Stand-in for com.hihonor.android.systemmanager.notificationmanager.NotificationChannelEx (the vendor
 * SDK's access to NotificationChannel's hidden "blockable system channel" flag). Hands on to
 * android.app.NotificationChannel.
 */
package com.hihonor.android.systemmanager.notificationmanager;

import android.app.NotificationChannel;

public class NotificationChannelEx {
    public static boolean isBlockableSystem(NotificationChannel channel) {
        return channel != null && channel.isBlockable();
    }
}
