/*
 * A lazily created singleton around the system NotificationManager. Its context comes from
 * SystemUtils.appContext, and ensureContext retries that lookup on each call, so calls made before
 * an app context exists simply return. cancelNotification removes notification id 6500.
 * reportEvent scans active notifications, keeps those from this package, maps and filters them,
 * and hands the first one left to an ActionConsumer together with eventKey.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.context2.SystemUtils;
import app.feature2.FilterPredicate;
import app.security.mapper.ResultMapper;

import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.Arrays;

public final class AppSplashNotification {
    public static final Object LOCK = new Object();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile AppSplashNotification instance;
    public Context context;

    public void cancelNotification() {
        HwLog.info("AppSplashNotification", "begin cancelNotification");
        if (!ensureContext()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        if (notificationManager == null) {
            return;
        }
        // Cancels only the untagged notification with id 6500.
        notificationManager.cancel(6500);
    }

    // Falls back to the application-wide context when none has been set yet.
    public boolean ensureContext() {
        if (this.context != null) {
            return true;
        }
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            return false;
        }
        this.context = appContext;
        return true;
    }

    public static AppSplashNotification getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppSplashNotification();
                }
            }
        }
        return instance;
    }

    public AppSplashNotification() {
        ensureContext();
    }

    public void reportEvent(String eventKey) {
        if (!ensureContext()) {
            HwLog.error("AppSplashNotification", "reportEvent: context is null");
            return;
        }
        NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
        // Nothing is scanned when notifications are disabled for the app.
        if (!notificationManager.areNotificationsEnabled()) {
            HwLog.info("AppSplashNotification", "reportEvent: notification disable.");
            return;
        }
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        if (activeNotifications == null || activeNotifications.length == 0) {
            HwLog.info("AppSplashNotification", "reportEvent: no notification.");
        } else {
            // findFirst stops at the first notification that passes every step. If none passes,
            // ifPresent does nothing.
            Arrays.stream(activeNotifications).filter(new PackageFilter(this, 1)).map(new ResultMapper(17)).filter(new FilterPredicate(15)).filter(new FilterPredicate(16)).findFirst().ifPresent(new ActionConsumer(4, eventKey));
        }
    }
}
