/*
 * Default customization hooks that ignore their arguments: notifications are never allowed and
 * icon badges are always shown.
 */
package com.hihonor.notificationmanager.ui;

public class HwCustNotificationSettingsFragment {
    public boolean isCustAllowNotification(boolean isAllowNotification) {
        return false;
    }

    public boolean isCustShowIconbadge(boolean isShowIconbadge) {
        return true;
    }
}
