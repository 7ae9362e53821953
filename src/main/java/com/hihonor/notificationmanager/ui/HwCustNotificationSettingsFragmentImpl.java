/*
 * Overrides both hooks so they return the caller's own value only when the product customization
 * property contains a fixed substring; otherwise they return the base defaults.
 */
package com.hihonor.notificationmanager.ui;

import com.hihonor.android.os.SystemPropertiesEx;

public class HwCustNotificationSettingsFragmentImpl extends HwCustNotificationSettingsFragment {
    /**
     * Evaluated once at class load, so a property change needs a new process; when the property is
     * missing, the default "NULL" does not contain the substring and the hooks keep their
     * defaults.
     */
    private static final boolean CUST_ENABLE =
            SystemPropertiesEx.get("ro.product.custom", "NULL").contains("docomo");

    @Override
    public boolean isCustAllowNotification(boolean isAllowNotification) {
        return CUST_ENABLE ? isAllowNotification : false;
    }

    @Override
    public boolean isCustShowIconbadge(boolean isShowIconbadge) {
        return CUST_ENABLE ? isShowIconbadge : true;
    }
}
