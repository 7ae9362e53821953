/*
 * Base hook that always answers false for showing secure notifications; subclasses may override
 * it.
 */
package com.hihonor.notificationmanager.ui;

public class HwCustNotificationBaseManagmentActivity {
    public boolean isShowSecureNotification() {
        return false;
    }
}
