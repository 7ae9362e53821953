/*
 * Drives a reminder notification that is shown while network-connection consent is missing.
 * checkAndNotify either cancels the notification or, when consent is missing, registers a
 * NotificationReceiver and an AuthorizeManager observer and then posts the notification once the
 * interval since the last recorded time has passed. The receiver handles four broadcasts. A click
 * opens the main screen and tears everything down. A swipe schedules the next reminder and stores
 * timing in a shared preferences file. Send and locale-change broadcasts re-post the notification.
 * release() undoes the registration and is called from onDestroy, the click path and each new
 * registration.
 */
package app.notice;

import app.context2.SystemUtils;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.service.startup.SettingsChangeListener;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.lang.ref.WeakReference;

import service.lifecycle.ServiceCallbacks;

import kotlin.jvm.internal.Intrinsics;

public final class EnhanceServiceNotification implements ServiceCallbacks {
    private static final String TAG = "EnhanceServiceNotification";

    /**
     * Application context, or null when the constructor received null; registerReceiver and
     * unregisterReceiver are skipped while it is null.
     */
    public Context context;

    /**
     * Non-null only from a registration in checkAndNotify until the next release(); release()
     * reads it to decide whether there is anything to unregister.
     */
    public NotificationReceiver receiver;

    /**
     * Added to AuthorizeManager alongside the receiver and removed in release() through
     * unregisterNetworkObserver.
     */
    public SettingsChangeListener networkListener;

    /**
     * Stores the application context rather than the one passed in; a null argument leaves the
     * field null.
     */
    public EnhanceServiceNotification(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public final void init() {
        // Deleting the whole file drops both last_notification_time and interval_time. The next
        // checkAndNotify therefore reads a last time of 0, and the swipe path restarts interval
        // growth from its first step.
        Context appContext = SystemUtils.appContext;
        if (appContext != null) {
            appContext.deleteSharedPreferences("enhance_service_notification_time");
        }
    }

    @Override
    public final void onConfigurationChange(Configuration newConfig) {
    }

    public final void checkAndNotify() {
        boolean isAuthorized;
        // The notification is wanted only when both checks are false: SystemHelper.isNotOptb156()
        // returns false and the policy status is not set. Either one being true takes the cancel
        // branch.
        if (SystemHelper.isNotOptb156() || AuthorizeManager.getInstance().getPolicyStatus()) {
            isAuthorized = true;
        } else {
            isAuthorized = false;
        }
        if (!isAuthorized) {
            HwLog2.infoLog(TAG, "user not agree network connection, send notification");
            // Shares the lock with release(), so registering and unregistering cannot interleave.
            // Each call releases the previous receiver and listener before creating new
            // ones.
            synchronized (this) {
                HwLog2.infoLog(TAG, "registerReceiver");
                release();
                // Registers for the notification's own click, swipe and send actions plus system
                // locale changes; NotificationReceiver.onReceive dispatches on exactly these four.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.hihonor.systemmanager.action.ACTION_CLICK_NETWORK_CONNECTION_NOTIFICATION");
                intentFilter.addAction("com.hihonor.systemmanager.action.ACTION_SWIPE_NETWORK_CONNECTION_NOTIFICATION");
                intentFilter.addAction("com.hihonor.systemmanager.action.ACTION_SEND_NETWORK_CONNECTION_NOTIFICATION");
                intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
                // The receiver is created even when the context is null; it is then never
                // registered, and release() only clears the field.
                this.receiver = new NotificationReceiver(this);
                Context receiverContext = this.context;
                if (receiverContext != null) {
                    // Exported, but only senders holding the ACCESS_INTERFACE permission get
                    // through.
                    receiverContext.registerReceiver(this.receiver, intentFilter, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);
                }
                this.networkListener = new SettingsChangeListener(1, this);
                AuthorizeManager.getInstance().addObserver(this.networkListener);
            }
            // A missing file or key gives a last time of 0, so the test reduces to now > interval.
            // Example: last = 1000 and interval = 500 send only once now exceeds 1500.
            long currentTimeMillis = System.currentTimeMillis();
            Context appContext = SystemUtils.appContext;
            long lastNotificationTime = 0;
            SharedPreferences sp = null;
            if (appContext != null) {
                sp = appContext.getSharedPreferences("enhance_service_notification_time", Context.MODE_PRIVATE);
            }
            if (sp != null) {
                lastNotificationTime = sp.getLong("last_notification_time", 0);
            }
            // Nothing in this class writes last_notification_time except the receiver's swipe
            // branch, so the time measured here starts from the last swipe.
            if (currentTimeMillis > SystemHelper.getNotificationIntervalTime() + lastNotificationTime) {
                HwLog2.infoLog(TAG, "satisfy notification time!");
                SystemHelper.sendNotification(this.context);
            }
        } else {
            // With consent present only the notification is cancelled; a receiver registered
            // earlier stays until release() runs.
            SystemHelper.cancelNotification(this.context);
        }
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public final void onDestroy() {
        // release() checks both fields for null, so reaching it after the click path has already
        // released does nothing more.
        release();
    }

    /**
     * Receives the broadcasts registered in checkAndNotify. It holds its owner only weakly, so a
     * registered receiver does not keep the owner reachable, and owner-dependent steps are skipped
     * once the owner is gone.
     */
    public static final class NotificationReceiver extends BroadcastReceiver {
        public final WeakReference<EnhanceServiceNotification> owner;

        public NotificationReceiver(EnhanceServiceNotification enhanceServiceNotification) {
            Intrinsics.checkNotNullParameter(enhanceServiceNotification, "enhanceNotification");
            this.owner = new WeakReference<>(enhanceServiceNotification);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            AlarmManager alarmManager;
            AlarmManager clickAlarmManager;
            SharedPreferences sharedPreferences;
            SharedPreferences lastTimePreferences;
            NotificationManager notificationManager;
            // A null context or intent is ignored; otherwise the action picks one of four
            // branches, and any other action does nothing.
            if (context != null) {
                if (intent != null) {
                    CharSequence action = intent.getAction();
                    PendingIntent pendingIntent = null;
                    boolean notificationShown = false;
                    // Click: open the main screen, cancel any pending send alarm, wipe the timing
                    // preferences and release the owner, so this click ends the reminder cycle.
                    if (Intrinsics.areEqual(action, "com.hihonor.systemmanager.action.ACTION_CLICK_NETWORK_CONNECTION_NOTIFICATION")) {
                        HwLog2.infoLog("EnhanceServiceNotification", "handleClickNotification()");
                        Intent mainScreenIntent = new Intent().setClassName(context.getPackageName(), "com.hihonor.systemmanager.mainscreen.MainScreenActivity");
                        Intrinsics.checkNotNullExpressionValue(mainScreenIntent, "Intent().setClassName(it\u2026me, MAIN_SCREEN_ACTIVITY)");
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // receiver's context.
                        mainScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(mainScreenIntent);
                        } catch (ActivityNotFoundException e) {
                            HwLog2.errorLog("EnhanceServiceHelper", "start main screen exception");
                            // When the main screen activity cannot be found, the click counts as
                            // consent: the policy is authorized and the change date recorded, but
                            // only if the policy was not already set.
                            AuthorizeManager instance = AuthorizeManager.getInstance();
                            if (!instance.getPolicyStatus()) {
                                instance.setAuthorize("hsm.policy.status");
                                AuthorizeManager.recordPolicyStateChangeDate();
                            }
                        }
                        if (context == null) {
                            HwLog2.errorLog("EnhanceServiceHelper", "launchMainScreen(): context is null, so return!");
                        }
                        Object alarmService = context.getSystemService("alarm");
                        if (alarmService instanceof AlarmManager) {
                            clickAlarmManager = (AlarmManager) alarmService;
                        } else {
                            clickAlarmManager = null;
                        }
                        if (clickAlarmManager != null) {
                            Intent sendIntent = new Intent("com.hihonor.systemmanager.action.ACTION_SEND_NETWORK_CONNECTION_NOTIFICATION").setPackage(context.getPackageName());
                            Intrinsics.checkNotNullExpressionValue(sendIntent, "Intent(ACTION_SEND_NETWO\u2026kage(context.packageName)");
                            // Same action, package and request code 0 give an equal PendingIntent,
                            // so cancel() removes any alarm set with one.
                            pendingIntent = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            Intrinsics.checkNotNullExpressionValue(pendingIntent, "getBroadcast(context, 0,\u2026ingIntent.FLAG_IMMUTABLE)");
                            clickAlarmManager.cancel(pendingIntent);
                            if (pendingIntent == null) {
                                HwLog2.infoLog("EnhanceServiceHelper", "context is null or alarmManager is null, return");
                            }
                        }
                        // Same reset as init(): both the last-sent time and the grown interval are
                        // removed.
                        Context appContext = SystemUtils.appContext;
                        if (appContext != null) {
                            appContext.deleteSharedPreferences("enhance_service_notification_time");
                        }
                        // release() runs only while the owner is still reachable through the weak
                        // reference.
                        EnhanceServiceNotification enhanceServiceNotification = this.owner.get();
                        if (enhanceServiceNotification != null) {
                            enhanceServiceNotification.release();
                        }
                    } else if (Intrinsics.areEqual(action, "com.hihonor.systemmanager.action.ACTION_SWIPE_NETWORK_CONNECTION_NOTIFICATION")) {
                        // Swipe: schedule the next send one interval ahead, grow the stored
                        // interval while it is below the threshold, and stamp the current time as
                        // the last notification time.
                        HwLog2.infoLog("EnhanceServiceNotification", "handleDeleteNotification()");
                        Object alarmService = context.getSystemService("alarm");
                        if (alarmService instanceof AlarmManager) {
                            alarmManager = (AlarmManager) alarmService;
                        } else {
                            alarmManager = null;
                        }
                        if (alarmManager != null) {
                            // RTC uses wall-clock time and does not wake the device. The next
                            // notification is due one interval from now.
                            PendingIntent createNetworkNotificationIntent = SystemHelper.getSendNotificationPendingIntent(context);
                            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + SystemHelper.getNotificationIntervalTime(), createNetworkNotificationIntent);
                            // interval_time grows only while the current interval is under
                            // 432000000 ms. Starting from an empty file, each swipe that passes
                            // this check stores 86400000, then 259200000, then 432000000, adding
                            // 172800000 each time after the first.
                            if (SystemHelper.getNotificationIntervalTime() < 432000000) {
                                if (HwLog2.infoEnabled) {
                                    CharSequence message = String.valueOf("setTimingTask(): alarm for next time: " + SystemHelper.getNotificationIntervalTime());
                                    Log.i(HwLog2.logTag, "EnhanceServiceHelper:" + message);
                                }
                                Context appContext = SystemUtils.appContext;
                                if (appContext != null) {
                                    sharedPreferences = appContext.getSharedPreferences("enhance_service_notification_time", Context.MODE_PRIVATE);
                                } else {
                                    sharedPreferences = null;
                                }
                                if (sharedPreferences != null) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // A missing key reads as 0, which selects the first step
                                    // instead of the increment.
                                    long intervalTime = sharedPreferences.getLong("interval_time", 0);
                                    if (intervalTime == 0) {
                                        intervalTime = 86400000;
                                    } else {
                                        intervalTime += 172800000;
                                    }
                                    editor.putLong("interval_time", intervalTime).apply();
                                }
                            }
                        }
                        // The stamp is written even when no AlarmManager was found, so
                        // checkAndNotify's interval test is measured from this swipe.
                        Context appContext = SystemUtils.appContext;
                        if (appContext != null) {
                            lastTimePreferences = appContext.getSharedPreferences("enhance_service_notification_time", Context.MODE_PRIVATE);
                        } else {
                            lastTimePreferences = null;
                        }
                        if (lastTimePreferences != null) {
                            lastTimePreferences.edit().putLong("last_notification_time", System.currentTimeMillis()).apply();
                        }
                    } else if (Intrinsics.areEqual(action, "com.hihonor.systemmanager.action.ACTION_SEND_NETWORK_CONNECTION_NOTIFICATION")) {
                        // Send: re-posts the notification with the receiving context and applies
                        // no time check of its own.
                        SystemHelper.sendNotification(context);
                    } else if (Intrinsics.areEqual(action, "android.intent.action.LOCALE_CHANGED")) {
                        // Locale change: the notification is re-posted only if one with id
                        // 1074741839 is currently active, so a language change never brings back a
                        // dismissed one.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        Object notificationService = applicationContext.getSystemService("notification");
                        if (notificationService instanceof NotificationManager) {
                            notificationManager = (NotificationManager) notificationService;
                        } else {
                            notificationManager = null;
                        }
                        if (notificationManager != null) {
                            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                            // A null or empty array leaves notificationShown false; the scan stops
                            // at the first matching id.
                            if (activeNotifications != null) {
                                int length = activeNotifications.length;
                                int i = 0;
                                while (true) {
                                    if (i >= length) {
                                        break;
                                    } else if (activeNotifications[i].getId() == 1074741839) {
                                        notificationShown = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            if (notificationShown) {
                                SystemHelper.sendNotification(applicationContext);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the lock with checkAndNotify's block. Each step is skipped when its field is already
     * null, so calling release() twice, or before any registration, does nothing. It unregisters
     * through this.context, the same context used for registration.
     */
    public final synchronized void release() {
        NotificationReceiver notificationReceiver = this.receiver;
        if (notificationReceiver != null) {
            Context appContext = this.context;
            if (appContext != null) {
                appContext.unregisterReceiver(notificationReceiver);
            }
            this.receiver = null;
        }
        if (this.networkListener != null) {
            AuthorizeManager.getInstance().unregisterNetworkObserver(this.networkListener);
            this.networkListener = null;
        }
    }
}
