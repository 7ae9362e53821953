/*
 * Makes the main-notification check depend on the config's own flag, but only when the
 * ro.product.custom property contains a fixed marker.
 */
package com.hihonor.notificationmanager.db;

import com.hihonor.android.os.SystemPropertiesEx;

import app.notification2.NotificationCfgInfo;

public class HwCustDBAdapterImpl extends HwCustDBAdapter {
    private static final boolean CUST_ENABLE = SystemPropertiesEx.get("ro.product.custom", "NULL").contains("docomo");

    @Override
    public boolean isCustMainNotificationEnabled(NotificationCfgInfo notificationCfgInfo) {
        // Without the marker the result is always true; with it, a null config gives false.
        return !CUST_ENABLE || (notificationCfgInfo != null && notificationCfgInfo.isNotificationEnabled());
    }
}
