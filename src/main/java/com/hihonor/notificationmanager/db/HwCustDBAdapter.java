/*
 * Default hook that reports the main notification switch as enabled for every config.
 */
package com.hihonor.notificationmanager.db;

import app.notification2.NotificationCfgInfo;

public class HwCustDBAdapter {
    public boolean isCustMainNotificationEnabled(NotificationCfgInfo notificationCfgInfo) {
        return true;
    }
}
