/*
 * Overrides the base hook so the answer comes from a boolean system property instead of a
 * constant, with false as the default when the property is unset.
 */
package com.hihonor.notificationmanager.ui;

import com.hihonor.android.os.SystemPropertiesEx;

public class HwCustNotificationBaseManagmentActivityImpl extends HwCustNotificationBaseManagmentActivity {
    @Override
    public boolean isShowSecureNotification() {
        return SystemPropertiesEx.getBoolean("ro.config.show_secure_notifica", false);
    }
}
