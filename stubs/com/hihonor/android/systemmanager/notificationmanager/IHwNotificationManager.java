/*
 * Stand-in for com.hihonor.android.systemmanager.notificationmanager.IHwNotificationManager (STANDIN).
 */
package com.hihonor.android.systemmanager.notificationmanager;

public interface IHwNotificationManager {
}
