/*
 * Base customization hooks for app notification settings that report no custom behavior: the list
 * getters return null, the checks return false and the mail listener does nothing.
 * HwCustAppNotificationHwSettingsImpl overrides every method with lookups in global settings and
 * system properties.
 */
package com.hihonor.notificationmanager;

import android.content.Context;
import android.view.View;

import app.notification2.NotificationCfgInfo;

import java.util.ArrayList;
import java.util.List;

public class HwCustAppNotificationHwSettings {
    public ArrayList getAllowWhiteApps(Context context) {
        return null;
    }

    public List<String> getForbidBlockApps(Context context) {
        return null;
    }

    public boolean isCustomAppChannel(NotificationCfgInfo cfgInfo) {
        return false;
    }

    public boolean isDialer(Context context, NotificationCfgInfo item) {
        return false;
    }

    public boolean isShowMailPreference(Context context) {
        return false;
    }

    public boolean isSupportCustomAppChannel() {
        return false;
    }

    public boolean isShowSecureNotification() {
        return false;
    }

    public void setMailPreferenceListener(Context context, View view) {
    }
}
