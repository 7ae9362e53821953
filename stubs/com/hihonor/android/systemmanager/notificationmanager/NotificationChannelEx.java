/*
 * Stand-in for com.hihonor.android.systemmanager.notificationmanager.NotificationChannelEx (STANDIN).
 */
package com.hihonor.android.systemmanager.notificationmanager;

public class NotificationChannelEx {
}
