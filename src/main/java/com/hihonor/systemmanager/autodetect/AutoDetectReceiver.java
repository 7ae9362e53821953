/*
 * Routes the broadcasts that AutoDetectService registers back into that service. Each call logs
 * the action lazily and then switches on it. Screen on and power disconnection always cancel the
 * pending detection. A phone-state change cancels it only when the phone is not idle, and a
 * power-mode change cancels it only in super power save mode. A locale change re-posts the
 * detection notification so its text is rebuilt, a dismissal of that notification records a
 * statistics event, and a null or unrecognised action ends in a warning log.
 */
package com.hihonor.systemmanager.autodetect;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.autodetect.AutoDetectUtils;

import app.hsm.SmartHelper;

import app.log.HwLog2;

import com.hihonor.component.broadcast.BroadcastController;

import stat.client.NorleLor;

public final class AutoDetectReceiver implements BroadcastController.BroadcastNotifier {
    /**
     * Service handed in by AutoDetectService's lazy factory; every branch acts through its
     * notificationManager, cancelDetection or showNotification.
     */
    public final AutoDetectService service;

    public AutoDetectReceiver(AutoDetectService autoDetectService) {
        this.service = autoDetectService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 使用 lazy 加载的消息
        HwLog2.infoLazy("AutoDetectService", new ActionLogMessage(action));

        // A null action skips the switch and, like an unknown one, ends at the warning below.
        if (action != null) {
            switch (action) {
                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    this.service.cancelDetection();
                    return;
                case "android.intent.action.LOCALE_CHANGED":
                    AutoDetectService autoDetectService = this.service;
                    NotificationManager notificationManager = autoDetectService.notificationManager;
                    // Without a notification manager the array stays null, which leaves the flag
                    // true, so showNotification is still called below.
                    StatusBarNotification[] activeNotifications = notificationManager != null
                            ? notificationManager.getActiveNotifications()
                            : null;

                    // 通知列表为空时也会刷新通知
                    boolean areNotificationsActive = true;
                    if (activeNotifications != null) {
                        areNotificationsActive = false;
                        // Searches for a posted notification with the same id that
                        // showNotification uses, so the text is refreshed only when the detection
                        // notification is showing; an empty array leaves the flag false.
                        java.util.Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(activeNotifications);
                        while (iterator.hasNext()) {
                            StatusBarNotification notification = (StatusBarNotification) iterator.next();
                            if (notification != null && notification.getId() == 1074741830) {
                                areNotificationsActive = true;
                                break;
                            }
                        }
                    } else {
                        HwLog2.errorLog("AutoDetectService", "notifications is null");
                    }

                    if (areNotificationsActive) {
                        if (HwLog2.debugEnabled) {
                            Log.i(HwLog2.logTag, "AutoDetectService:Locale changed, the notification will update");
                        }
                        AutoDetectService.showNotification(autoDetectService);
                    }
                    return;
                case "android.intent.action.PHONE_STATE":
                    // Cancels only for a phone state that AutoDetectUtils does not report as idle;
                    // an idle state leaves the countdown or task running.
                    if (!AutoDetectUtils.isPhoneIdle(this.service.getApplicationContext())) {
                        this.service.cancelDetection();
                    }
                    return;
                case "android.intent.action.SCREEN_ON":
                    this.service.cancelDetection();
                    return;
                case "com.hihonor.systemmanager.action.SWIPE_AUTO_DETECT_NOTIFICATION":
                    // Sent by the delete intent built in showNotification, so it arrives when the
                    // user dismisses the notification; only a statistics event is recorded.
                    NorleLor.statSingle(2838);
                    return;
                case "hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE":
                    // Cancels only if the device is in super power save mode after the change;
                    // other modes keep the countdown.
                    if (AutoDetectUtils.isInSuperPowerSaveMode()) {
                        this.service.cancelDetection();
                    }
                    return;
                default:
                    break;
            }
        }

        // Reached only for null or unmatched actions, because every matched case returns.
        HwLog2.warnLog("AutoDetectService", "other!");
    }
}
