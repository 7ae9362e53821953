/*
 * Posts two kinds of clean-up notifications in response to broadcasts: one for a chat app's
 * auto-clean showing the freed size, and one for large apps. init registers a single receiver for
 * both actions with the BroadcastController instance, and onDestroy unregisters it. Each broadcast
 * is read for a package name and a size or count, then routed to the matching sender. Both senders
 * build an activity intent from EvmeLixFeatureWrapper, wrap it in an immutable, updatable
 * PendingIntent and post a big-text notification through NotificationManager.
 */
package com.hihonor.notificationmanager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import appinfo.AppInfoHelper;
import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.timeutil.DateTimeUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;

import service.lifecycle.ServiceCallbacks;

import norlevia.EvmeLixFeatureWrapper;

/**
 * Sends auto-clean notifications for chat apps and large apps.
 */
public final class SendNotificationService implements ServiceCallbacks {
    /**
     * This field holds the receiver passed to both registerAction and unregister; replacing it
     * after init would leave the registered instance impossible to remove.
     */
    public BroadcastController.BroadcastNotifier autoCleanReceiver =
            new BroadcastController.BroadcastNotifier() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        HwLog2.errorLog("SendNotificationService", "action is empty.");
                        return;
                    }
                    HwLog2.infoMasked("SendNotificationService", "receive action:" + action);
                    if ("action_auto_clean_send_notification".equals(action)) {
                        String packageName = BrainUtils.getStringValue(intent, "pkgName");
                        // The chat clean-up path needs a non-empty package name. The size from
                        // getAutoCleanSize is passed on as a byte count to
                        // Formatter.formatFileSize.
                        if (TextUtils.isEmpty(packageName)) {
                            return;
                        }
                        long size = BrainUtils.getAutoCleanSize(intent);
                        HwLog2.infoMasked("SendNotificationService", "packageName is: " + packageName + ", and size is: " + size);
                        sendAutoChatCleanNotification(size, packageName);
                    }
                    if ("action_auto_clean_large_app_send_notification".equals(action)) {
                        String packageName = BrainUtils.getStringValue(intent, "pkgName");
                        String appName = BrainUtils.getStringValue(intent, "appLabel_key");
                        int count = BrainUtils.getIntValueOrDefault(intent, "autoCleanSize", 0);
                        // Unlike the chat branch, only a null package name stops here, so an empty
                        // name still goes on. A missing count defaults to 0, which
                        // sendLargeAppNotification then rejects without posting.
                        if (packageName == null) {
                            return;
                        }
                        HwLog2.infoMaskedLazy("SendNotificationService", new PackageSizeMessage(packageName, count, 1));
                        // When the system property ro.config.abandon_notification is true, the
                        // large-app notification is suppressed after it has been logged.
                        if (!SystemPropertiesEx.getBoolean("ro.config.abandon_notification", false)) {
                            sendLargeAppNotification(SendNotificationService.this, packageName, appName, count);
                        }
                    }
                }
            };

    /**
     * Picks the title from count: exactly 1 names the app, above 1 uses a general large-apps
     * title, and 0 or less logs and returns without posting. For example, count 3 gives the
     * general title, with the clean-up text as the big text.
     */
    public static void sendLargeAppNotification(SendNotificationService service, String pkgName, String appLabel, int count) {
        String title;
        Intent intent = EvmeLixFeatureWrapper.createActivityIntent(service.context);
        intent.putExtra("sourceFlag", 3);
        intent.putExtra("pkgName", pkgName);
        intent.putExtra("large_app_count", count);
        // The request code matches the large-app notification id, so it stays apart from the
        // chat-clean request codes.
        PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 1074741838, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(service.context);
        if (count == 1) {
            title = service.context.getString(R.string.auto_clean_notification_title, appLabel);
        } else if (count > 1) {
            title = service.context.getString(R.string.discovered_large_application_space);
        } else {
            String tag = "SendNotificationService";
            HwLog2.infoLog(tag, "title can be null");
            return;
        }
        String text = service.context.getString(R.string.clean_up_immediately);
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        // During night time, as judged by DateTimeUtils.isNightTime, the low-importance channel is
        // used; otherwise the default channel is used.
        builder.setChannelId(DateTimeUtils.isNightTime() ? "hwsystemmanager_low_importance_channel" : "hwsystemmanager_default_channel");
        Object notificationService = service.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is missing or of another type, nothing is posted and nothing
        // is logged.
        if (notificationService instanceof NotificationManager) {
            Notification notification = new Notification.BigTextStyle(builder).bigText(text).build();
            ((NotificationManager) notificationService).notify(1074741838, notification);
        }
    }

    /**
     * Maps each of six chat packages to its own fixed id, which is used both as the PendingIntent
     * request code and as the notification id, so each app's notification replaces only its own
     * earlier one. Any other package yields -1. A null pkg throws NullPointerException in the
     * string switch.
     */
    public static int getNotificationId(String pkg) {
        switch (pkg) {
            case "com.tencent.mobileqq":
                return 1074741841;
            case "com.kakao.talk":
                return 1074741837;
            case "com.whatsapp":
                return 1074741836;
            case "jp.naver.line.android":
                return 1074741835;
            case "com.facebook.orca":
                return 1074741834;
            case "com.tencent.mm":
                return 1074741833;
            default:
                return -1;
        }
    }

    /**
     * Unlike the large-app path, this one always uses the default channel, is not gated by a
     * system property, and posts under the per-app id from getNotificationId. The title holds the
     * app label from AppInfoHelper, and the text holds the size formatted by
     * Formatter.formatFileSize for the context's locale.
     */
    public final void sendAutoChatCleanNotification(long size, String pkgName) {
        HwLog2.infoLog("SendNotificationService", "sendAutoChatPelnoTiaNotification start");
        Intent intent = EvmeLixFeatureWrapper.createActivityIntent(context);
        intent.putExtra("sourceFlag", 0);
        intent.putExtra("pkgName", pkgName);
        PendingIntent pi = PendingIntent.getActivity(context, getNotificationId(pkgName), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        String appName = AppInfoHelper.getInstance().getAppLabel(pkgName);
        HwLog2.infoMasked("SendNotificationService", "appName is: " + appName);
        String notificationTitle = context.getString(R.string.auto_clean_notification_title, appName);
        String notificationContent = context.getString(R.string.auto_clean_notification_content,
                Formatter.formatFileSize(context, size));
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(notificationTitle).setContentIntent(pi).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        builder.setChannelId("hwsystemmanager_default_channel");
        Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationService instanceof NotificationManager) {
            Notification notification = new Notification.BigTextStyle(builder).bigText(notificationContent).build();
            ((NotificationManager) notificationService).notify(getNotificationId(pkgName), notification);
        }
    }

    public SendNotificationService(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public final Context context;

    @Override
    public final void init() {
        // Both actions go to the same receiver instance, which onDestroy removes.
        BroadcastController.InstanceHolder.INSTANCE.registerAction(
                "action_auto_clean_send_notification", autoCleanReceiver);
        BroadcastController.InstanceHolder.INSTANCE.registerAction(
                "action_auto_clean_large_app_send_notification", autoCleanReceiver);
    }

    /**
     * There is nothing to do per start command; the receiver set up in init handles all the work.
     */
    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {

    }

    @Override
    public final void onDestroy() {
        BroadcastController.InstanceHolder.INSTANCE.unregister(autoCleanReceiver);
    }
}
