/*
 * Reacts to locale-change broadcasts by refreshing the behaviour notification and then the splash
 * notification. For the splash notification it reads the active notifications and keeps the first
 * one that passes a chain of filters and a mapper, each chosen by an integer code. It then hands
 * that notification, with the notification manager, to an ActionDispatcher.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.notify.AppSplashNotification;
import app.notify.PackageFilter;

import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.Arrays;

import app.util5.SharedInstance;

import app.security.mapper.ResultMapper;
import app.feature2.FilterPredicate;
import app.dispatch2.ActionDispatcher;

public class BehaviorLocalChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "BehaviorLocalChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that fail the shared parameter check are dropped before the action is read.
        if (!AntiVirusTools.checkBroadcast(context, intent)) {
            HwLog.error(TAG, "onReceive: some parameters are invalid");
            return;
        }
        String action = intent.getAction();
        HwLog.info(TAG, "onReceive: mLanguageReceiver action = " + action);
        if (TextUtils.equals(action, "android.intent.action.LOCALE_CHANGED")) {
            BehaviorNotificationHelper.getInstance().updateNotification();
            // Lazily create the shared instance before refreshing the splash notification
            if (SharedInstance.instance == null) {
                // The lock is taken only while the instance is unset, and the second test stops
                // two threads that both saw null from each creating one.
                synchronized (SharedInstance.lock) {
                    if (SharedInstance.instance == null) {
                        SharedInstance.instance = new SharedInstance();
                    }
                }
            }
            AppSplashNotification splashNotification = AppSplashNotification.getInstance();
            // With no context available, the splash refresh is skipped and an error is logged.
            if (!splashNotification.ensureContext()) {
                HwLog.error("AppSplashNotification", "updateNotification: context is null");
            } else {
                NotificationManager notificationManager = splashNotification.context.getSystemService(NotificationManager.class);
                String message;
                if (!notificationManager.areNotificationsEnabled()) {
                    message = "updateNotification: notification disable.";
                } else {
                    StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                    // Only the first matching notification is acted on; if none matches, nothing
                    // is logged, because the method returns here.
                    if (activeNotifications != null && activeNotifications.length != 0) {
                        Arrays.stream(activeNotifications).filter(new PackageFilter(splashNotification, 0)).map(new ResultMapper(16))
                                .filter(new FilterPredicate(13)).filter(new FilterPredicate(14)).findFirst()
                                .ifPresent(new ActionDispatcher(7, splashNotification, notificationManager));
                        return;
                    }
                    // Reached when notifications are enabled but none are active; both no-op cases
                    // share the info log below.
                    message = "updateNotification: no notification.";
                }
                HwLog.info("AppSplashNotification", message);
            }
        }
    }
}
