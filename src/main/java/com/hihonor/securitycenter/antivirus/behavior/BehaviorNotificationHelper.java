/*
 * Posts, refreshes and cancels one status-bar alert naming an app flagged for its behavior;
 * tapping the alert opens the risk detail screen for that app. A lazily created singleton holds
 * the application context and the package last shown. showNotify builds the channel and
 * notification and stores the package name in the notification extras. updateNotification finds
 * its own active alert by channel and has refreshNotification rebuild the text from those extras.
 * Every post uses one fixed id, so a newer alert replaces the older one.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.context2.SystemUtils;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.res.PackageHelper;

import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.systemmanager.R;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class BehaviorNotificationHelper {
    private static final String TAG = "BehaviorNotificationHelper";
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static Object[] lock = new Object[0];
    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile BehaviorNotificationHelper sInstance;
    public static final String BEHAVIOR_NOTIFICATION_FLAG = "behavior_notification";
    private static final String BEHAVIOR_CHANNEL_ID = "channel_id_of_app_behavior_notification";
    private static final String EXTRA_KEY_OF_PACKAGE_NAME = "behavior_notify_package_name";
    private static final int APP_BEHAVIOR_NOTIFY_REQUEST_CODE = 6100;
    public static final int BEHAVIOR_NOTIFICATION_ID = 6200;
    private Context mContext;
    /**
     * Package of the alert last posted by showNotify; cancelNotification compares against it and
     * resets it to an empty string after cancelling.
     */
    private String mCurrentPkg;

    private BehaviorNotificationHelper() {
        checkContext();
    }

    /**
     * Adopts SystemUtils.appContext lazily and returns false while it is still null, so every
     * public entry point retries instead of staying without a context if the constructor ran too
     * early.
     */
    private boolean checkContext() {
        if (mContext != null) {
            return true;
        }
        Context context = SystemUtils.appContext;
        if (context != null) {
            mContext = context;
            return true;
        }
        return false;
    }

    public static BehaviorNotificationHelper getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new BehaviorNotificationHelper();
                }
            }
        }
        return sInstance;
    }

    public void showNotify(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "showNotify: pkgName is null or empty");
            return;
        }
        if (!checkContext()) {
            HwLog.error(TAG, "showNotify: context is null");
            return;
        }
        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH; creating a channel whose id already
        // exists is accepted by the platform, so calling this on every post is allowed.
        NotificationChannel notificationChannel = new NotificationChannel(BEHAVIOR_CHANNEL_ID, mContext.getString(R.string.risk_container_harassment_app), 4);
        notificationManager.createNotificationChannel(notificationChannel);
        // Becomes an empty string when the app label cannot be resolved; the alert is still
        // posted, with empty text.
        String notificationMsg = getNotificationMsg(packageName);
        Notification notificationBuild = new NotificationCompat.Builder(mContext, BEHAVIOR_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_behavior_app_notify)
                .setContentTitle(mContext.getString(R.string.harassment_interception_new_block))
                .setContentText(notificationMsg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMsg))
                .setContentIntent(getRiskDetailIntent(packageName))
                .setAutoCancel(true)
                .build();
        // Stored after build() so that refreshNotification can read the package back from the
        // active notification later.
        notificationBuild.extras.putString(EXTRA_KEY_OF_PACKAGE_NAME, packageName);
        notificationManager.notify(BEHAVIOR_NOTIFICATION_ID, notificationBuild);
        this.mCurrentPkg = packageName;
    }

    /**
     * Inserts the app label into a localized format string using the default locale; returns an
     * empty string when there is no label.
     */
    private String getNotificationMsg(String packageName) {
        String appNameByPkg = getAppNameByPkg(packageName);
        if (TextUtils.isEmpty(appNameByPkg)) {
            HwLog.error(TAG, "getNotificationMsg: appName is null or empty");
            return "";
        }
        return String.format(Locale.getDefault(), mContext.getString(R.string.behavior_notification_content_description), appNameByPkg);
    }

    /**
     * Reads the label from the AppInfoHelper cache first and falls back to PackageManager. Returns
     * an empty string when there is no package manager or the package is not installed, because
     * NameNotFoundException is logged and packageInfo stays null.
     */
    private String getAppNameByPkg(String packageName) {
        AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
        if (appInfo == null) {
            HwLog.info(TAG, "getAppNameByPkg: info is null");
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager == null) {
                return "";
            }
            PackageInfo packageInfo = null;
            try {
                packageInfo = PackageHelper.getPackageInfo(0, packageManager, packageName);
            } catch (PackageManager.NameNotFoundException unused) {
                HwLog.error(TAG, "getAppNameByPkg: name not found, " + packageName);
            }
            if (packageInfo == null) {
                return "";
            }
            appInfo = new AppInfo2(packageInfo, packageManager);
        }
        return appInfo.getLabel();
    }

    public void cancelNotification(String packageName) {
        NotificationManager notificationManager;
        HwLog.info(TAG, "begin cancelNotification");
        // Cancels only when a context exists and the package matches the one last shown. For
        // example, after showNotify("a"), a call to cancelNotification("b") leaves the alert in
        // place.
        if (!checkContext() || !TextUtils.equals(packageName, this.mCurrentPkg) || (notificationManager = (NotificationManager) mContext.getSystemService("notification")) == null) {
            return;
        }
        notificationManager.cancel(BEHAVIOR_NOTIFICATION_ID);
        this.mCurrentPkg = "";
    }

    /**
     * The request code is fixed and FLAG_UPDATE_CURRENT is set, so a single PendingIntent exists
     * and its extras are overwritten with the latest package. FLAG_IMMUTABLE stops the sender from
     * altering the intent.
     */
    private PendingIntent getRiskDetailIntent(String packageName) {
        Intent intent = new Intent();
        intent.putExtra("mali_package", packageName);
        // The restrict button is requested only when AntiVirusTools.isAbroad() returns false.
        intent.putExtra("showRestrictButton", !AntiVirusTools.isAbroad());
        intent.putExtra(BEHAVIOR_NOTIFICATION_FLAG, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, RiskAppDetailActivity.class);
        return PendingIntent.getActivity(mContext, APP_BEHAVIOR_NOTIFY_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Recognises the alert only by its channel id.
     */
    public static boolean isBehaviorNotification(Notification notification) {
        return TextUtils.equals(notification.getChannelId(), BEHAVIOR_CHANNEL_ID);
    }

    /**
     * Reads the package from the extras, defaulting to an empty string, and leaves the alert as it
     * is when no message can be built. recoverBuilder keeps the existing icon and auto-cancel
     * setting, while the title, text, style and tap intent are rebuilt.
     */
    public static void refreshNotification(BehaviorNotificationHelper behaviorNotificationHelper, NotificationManager notificationManager, Notification notification) {
        String packageName = notification.extras.getString(EXTRA_KEY_OF_PACKAGE_NAME, "");
        String notificationMsg = behaviorNotificationHelper.getNotificationMsg(packageName);
        if (TextUtils.isEmpty(notificationMsg)) {
            return;
        }
        notificationManager.notify(BEHAVIOR_NOTIFICATION_ID, Notification.Builder.recoverBuilder(behaviorNotificationHelper.mContext, notification)
                .setContentTitle(behaviorNotificationHelper.mContext.getString(R.string.harassment_interception_new_block))
                .setContentText(notificationMsg)
                .setStyle(new Notification.BigTextStyle().bigText(notificationMsg))
                .setContentIntent(behaviorNotificationHelper.getRiskDetailIntent(packageName))
                .build());
    }

    /**
     * Does nothing when notifications are disabled for the app. Otherwise it keeps only active
     * notifications posted by this app and refreshes the first one on the behavior channel.
     */
    public void updateNotification() {
        if (!checkContext()) {
            HwLog.error(TAG, "updateNotification: context is null");
            return;
        }
        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        if (!notificationManager.areNotificationsEnabled()) {
            HwLog.info(TAG, "updateNotification: notification disable.");
            return;
        }
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        if (activeNotifications != null && activeNotifications.length != 0) {
            Arrays.stream(activeNotifications).filter(statusBarNotification -> TextUtils.equals(mContext.getPackageName(), statusBarNotification.getPackageName())).map(StatusBarNotification::getNotification).filter(Objects::nonNull).filter(BehaviorNotificationHelper::isBehaviorNotification).findFirst().ifPresent(notification -> refreshNotification(this, notificationManager, notification));
        } else {
            HwLog.info(TAG, "updateNotification: no notification.");
        }
    }
}
