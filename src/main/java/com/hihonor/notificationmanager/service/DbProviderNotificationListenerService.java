/*
 * Listens for notification-channel changes and records newly added channels in the notification
 * database. The callback filters on the calling thread: it drops null channels and empty package
 * names, logs the change lazily, ignores changes for other users, and ignores updates. The
 * remaining work, which looks up the package uid and writes the channel config, runs later on
 * HsmExecutor.
 */
package com.hihonor.notificationmanager.service;

import android.app.NotificationChannel;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.PhoneUtil;

import com.hihonor.android.os.UserHandleEx;

public class DbProviderNotificationListenerService extends NotificationListenerService {
    @Override
    public final void onNotificationChannelModified(final String pkgName, UserHandle user,
            final NotificationChannel channel, final int modificationType) {
        if (channel == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        HwLog2.infoMaskedLazy("DBProviderNotificationListenerService",
                new ChannelChangeMessage(pkgName, modificationType, channel));
        // Compares the user of this process's uid with the user of the changed channel, so a
        // listener running under one user never writes configs for another.
        if (UserHandleEx.getUserId(Process.myUid()) != UserHandleEx.getIdentifier(user)) {
            HwLog2.infoLog("DBProviderNotificationListenerService", "it is not myuser");
            return;
        }

        if (modificationType == NotificationListenerService.NOTIFICATION_CHANNEL_OR_GROUP_UPDATED) {
            return;
        }

        Runnable onNotificationChannelModifiedRunnable = () -> {
            int uid;
            try {
                uid = SystemUtils.getAppContext().getPackageManager().getPackageUid(pkgName,
                        UserHandleEx.getIdentifier(user));
            } catch (PackageManager.NameNotFoundException e) {
                HwLog2.errorLog("DBProviderNotificationListenerService", "cannot find uid");
                return;
            }

            NotificationDbAdapter manager = NotificationDbAdapter.getInstance();
            // Only modification type 1 reaches addChannelCfg, and only when getChannelFlag returns
            // false for this package and channel id; for every other type the task does nothing
            // after the uid lookup.
            if (modificationType == 1 && !manager.getChannelFlag(pkgName, channel.getId())) {
                manager.addChannelCfg(pkgName, uid, PhoneUtil.getDefaultValues(pkgName, uid), channel);
            }
        };
        HsmExecutor.executeTask(onNotificationChannelModifiedRunnable, "onNotificationChannelModifiedRunnable");
    }

    public static final int defaultValue = 0;
}
