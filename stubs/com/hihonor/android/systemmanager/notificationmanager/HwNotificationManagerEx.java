/*
 * Stand-in for com.hihonor.android.systemmanager.notificationmanager.HwNotificationManagerEx (STANDIN).
 */
package com.hihonor.android.systemmanager.notificationmanager;

public class HwNotificationManagerEx {
}
