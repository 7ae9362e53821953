/*
 * Supplies notification-settings customizations read from global settings and read-only system
 * properties. The two package lists are parsed from semicolon-separated settings on first use and
 * cached in instance fields, so later setting changes are not seen by that instance. The boolean
 * checks read their setting or property on every call. One method attaches a click handler that
 * opens a settings activity of the PACKAGE_NAME_AREAMAIL package.
 */
package com.hihonor.notificationmanager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import app.log.HwLog2;
import app.notification2.NotificationCfgInfo;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;

public class HwCustAppNotificationHwSettingsImpl extends HwCustAppNotificationHwSettings {
    private static final String DIALER_INCOMING_CHANNEL = "phone_incoming_call";
    private static final String NOTIFICATION_WHITE_APPS = "notification_white_apps";
    private static final String PACKAGE_NAME_AREAMAIL = "com.nttdocomo.android.areamail";
    private static final String PACKAGE_NAME_DIALER = "com.android.dialer";
    private static final String PHONE_PACKAGE = "com.android.dialer";
    /**
     * Cached allow list; once built it is returned as is, even when empty.
     */
    private ArrayList<String> allowNotificationWhiteAppsList;
    /**
     * Cached forbid-block list; it stays null while the setting is empty, so the setting is reread
     * on each call until it has a value.
     */
    private List<String> mNotificationWhiteAppsList;

    @Override
    public ArrayList<String> getAllowWhiteApps(Context context) {
        if (context == null) {
            return null;
        }
        // The same list object is returned each time, so a caller that modifies it changes the
        // cache.
        if (this.allowNotificationWhiteAppsList != null) {
            return this.allowNotificationWhiteAppsList;
        }
        // The list is assigned before parsing, so an unset or empty setting caches an empty list
        // that is never reread.
        this.allowNotificationWhiteAppsList = new ArrayList<>();
        String whiteApps = Settings.Global.getString(context.getContentResolver(), "allow_notification_white_apps");
        if (!TextUtils.isEmpty(whiteApps)) {
            // split drops trailing empty parts but keeps inner ones, so "a;;b;" gives "a", "" and
            // "b".
            for (String app : whiteApps.split(";")) {
                this.allowNotificationWhiteAppsList.add(app);
            }
        }
        return this.allowNotificationWhiteAppsList;
    }

    @Override
    public List<String> getForbidBlockApps(Context context) {
        if (context == null) {
            return null;
        }
        if (this.mNotificationWhiteAppsList != null) {
            return this.mNotificationWhiteAppsList;
        }
        String forbidblockApps = Settings.Global.getString(context.getContentResolver(), NOTIFICATION_WHITE_APPS);
        if (!TextUtils.isEmpty(forbidblockApps)) {
            String[] forbidBlockWhiteApps = forbidblockApps.split(";");
            this.mNotificationWhiteAppsList = new ArrayList(forbidBlockWhiteApps.length);
            for (String pkg : forbidBlockWhiteApps) {
                this.mNotificationWhiteAppsList.add(pkg);
            }
        }
        // Returns null when the setting is unset or empty, unlike getAllowWhiteApps.
        return this.mNotificationWhiteAppsList;
    }

    @Override
    public boolean isCustomAppChannel(NotificationCfgInfo cfgInfo) {
        if (cfgInfo == null) {
            return false;
        }
        // Every channel of PACKAGE_NAME_AREAMAIL counts as custom, while the dialer counts only
        // for its incoming-call channel.
        if (PACKAGE_NAME_AREAMAIL.equals(cfgInfo.packageName)) {
            return true;
        }
        if ("com.android.dialer".equals(cfgInfo.packageName) && DIALER_INCOMING_CHANNEL.equals(cfgInfo.channelId)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDialer(Context context, NotificationCfgInfo item) {
        // Only the exact value "true" in this global setting enables the check; any other or
        // missing value returns false.
        if (context == null || item == null || !"true".equals(Settings.Global.getString(context.getContentResolver(), "dialer_banner_notific_gray"))) {
            return false;
        }
        if ("com.android.dialer".equals(item.packageName)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowMailPreference(Context context) {
        if (context != null) {
            return "true".equals(Settings.Global.getString(context.getContentResolver(), "isshow_areamail_settings"));
        }
        return false;
    }

    @Override
    public void setMailPreferenceListener(Context context, View mailprefenercesFooter) {
        if (mailprefenercesFooter != null && context != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The intent is built at click time with an explicit class name.
                    Intent intentReceived = new Intent("android.intent.action.MAIN");
                    intentReceived.setClassName(HwCustAppNotificationHwSettingsImpl.PACKAGE_NAME_AREAMAIL, "com.nttdocomo.android.areamail.CellBroadcastSettings");
                    try {
                        context.startActivity(intentReceived);
                    } catch (Exception e) {
                        HwLog2.infoLog("notification", "error activity not found");
                    }
                }
            };
            mailprefenercesFooter.setOnClickListener(listener);
        }
    }

    @Override
    public boolean isSupportCustomAppChannel() {
        // Both properties default to false when unset.
        return SystemPropertiesEx.getBoolean("ro.config.custom_app_channel", false);
    }

    @Override
    public boolean isShowSecureNotification() {
        return SystemPropertiesEx.getBoolean("ro.config.show_secure_notifica", false);
    }
}
