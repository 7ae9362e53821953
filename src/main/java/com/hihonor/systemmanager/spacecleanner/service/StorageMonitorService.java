/*
 * Watches free space on internal storage and warns the user when it runs low, with a notification
 * or an overlay dialog depending on how low it is. onCreate builds the handler and calls
 * scheduleCheck, which picks the threshold config for the device's total size and posts message 1
 * after a delay. onMessage handles that message: it computes a level, decides whether a warning is
 * due, shows it, saves the time and free size to shared preferences, and calls scheduleCheck
 * again, so the loop keeps itself going until onDestroy removes the pending message. The config,
 * freeSpace and dialog fields carry state between these steps.
 */
package com.hihonor.systemmanager.spacecleanner.service;

import app.helper.LogUtil;
import app.helper.FragmentUtils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.storage.StorageHelper;
import app.ui3.GenericHandler;
import app.ui.listeners.DialogCancelListener;
import app.notification.ui2.ConfirmClickListener;
import app.hideicon.DialogClickListener;
import app.log.HwLog2;
import app.util.DateUtils2;
import app.timeutil.DateTimeUtils;
import stat.client.NorleLor;
import norlevia.EvmeLixFeatureWrapper;
import norlevia.SpaceNotificationConfigManager;
import norlevia.SpaceNotificationConfigManager.NotificationConfig;
import hi.SystemUtilsKt;
import coroutine.MainBlockLambda;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.GlobalScope;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import format.SizeFormatter;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

public final class StorageMonitorService extends Service implements GenericHandler.MessageCallback {
    private static final String TAG = "StorageMonitorService";

    /**
     * Total bytes of volume 0, rounded up by SizeFormatter and computed once when the class loads;
     * every percent-based threshold in onMessage is a fraction of this value.
     */
    public static final long TOTAL_SPACE;

    public static final int levelNone = 0;

    /**
     * Created in onCreate and carries message 1, which drives each check; scheduleCheck and
     * onDestroy both tolerate it being null.
     */
    public GenericHandler handler;

    /**
     * Last dialog built by showExtremeLowDialog, assigned later on the main thread; onMessage
     * checks isShowing on it so a second dialog is not stacked on a visible one.
     */
    public AlertDialog dialog;

    /**
     * Available bytes from the latest real check, read later in the same pass by the trigger
     * rules, the description choice and the saved last_available_size. When the debug property
     * sets the level, it keeps the previous value.
     */
    public long freeSpace;

    /**
     * Replaced on every scheduleCheck. While it is null and no debug property is set, onMessage
     * leaves level at -1, and the trigger block then resolves to false.
     */
    public NotificationConfig config;

    static {
        TOTAL_SPACE = SizeFormatter.roundUpStorageSize(new StorageHelper().getTotalBytes(0));
    }

    /**
     * Static and takes the service explicitly. It receives the same three values that
     * showExtremeLowDialog hands to its positive-button listener. It records a stat event chosen
     * by mediumLevel and then opens the cleaner activity.
     */
    public static void launchCleanerActivity(boolean mediumLevel, StorageMonitorService storageMonitorService, Context context) {
        Intrinsics.checkNotNullParameter(storageMonitorService, "this$0");
        NorleLor.statSingle(mediumLevel ? 1926 : 1924);
        // Opens the cleaner only for user 0. FLAG_ACTIVITY_NEW_TASK is required when starting an
        // activity from a service context.
        if (UserHandleEx.getUserId(Process.myUid()) == 0) {
            Intent createActivityIntent = EvmeLixFeatureWrapper.createActivityIntent(context);
            createActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            storageMonitorService.startActivity(createActivityIntent);
        }
    }

    // Levels: 1 = extreme low (dialog), 3 = medium (dialog), 2 = low (notification), 0 = enough space.
    @Override
    public final void onMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        // Only message 1 is handled. Any other message does nothing and does not reschedule.
        if (message.what == 1) {
            // If the debug property is set (not -1) and the process runs as the system user type,
            // its value is used directly as the level and storage is not read. Otherwise level
            // starts at -1 and is overwritten below once a config exists.
            int level = SystemPropertiesEx.getInt("com.hihonor.systemmanager.storage.monitor.ignore.type", -1);
            if (SystemUtilsKt.isSystemUserType() && level != -1) {
                HwLog2.warnLog(TAG, "The debug property is open, directly return the debug storage type: " + level);
            } else {
                long availableBytes = new StorageHelper().getAvailableBytes(0);
                this.freeSpace = availableBytes;
                NotificationConfig notificationConfig = this.config;
                if (notificationConfig != null) {
                    // Low-space trigger as a percent of total size. Example: with TOTAL_SPACE
                    // 128,000,000,000 and 10 percent, the threshold is 12,800,000,000 bytes.
                    long monitorThreshold = (long) (notificationConfig.getLevelOneThresholdPercent() * ((float) TOTAL_SPACE) / 100);
                    // Free space from 0 up to and including the threshold counts as low, and is
                    // then graded by absolute byte thresholds, checked strictest first. Example:
                    // with levelThreeThreshold 1 GB and levelTwoThreshold 3 GB, a free space of 2
                    // GB fails the first test and passes the second, giving level 3.
                    if (0 <= availableBytes && availableBytes <= monitorThreshold) {
                        LogUtil.logInfoWithValue(LogUtil.newBuilderWithLong("The device free memory ", availableBytes, " is not enough, less than "), monitorThreshold, TAG);
                        NotificationConfig levelConfig = this.config;
                        // The config is read again here; if it is null, the level falls back to 0.
                        if (levelConfig == null) {
                            level = 0;
                        } else if (availableBytes <= levelConfig.levelThreeThreshold) {
                            HwLog2.infoLog(TAG, "Storage status: SPACE_NOTIFICATION_LEVEL_HIGH");
                            level = 1;
                        } else if (availableBytes <= levelConfig.levelTwoThreshold) {
                            HwLog2.infoLog(TAG, "Storage status: SPACE_NOTIFICATION_LEVEL_MEDIUM_THRESHOLD");
                            level = 3;
                        } else {
                            HwLog2.infoLog(TAG, "Storage status: SPACE_NOTIFICATION_LEVEL_LOW");
                            level = 2;
                        }
                    } else {
                        level = 0;
                    }
                }
            }
            Object notificationSystemService;
            // Once space is back to level 0, removes the low-storage notification if it is still
            // shown. Id 1074741829 must match the id used when notifying and when searching.
            if (level == 0 && !isNotificationHidden()
                    && (notificationSystemService = SystemUtils.appContext.getSystemService("notification")) instanceof NotificationManager) {
                ((NotificationManager) notificationSystemService).cancel(1074741829);
            }
            // A warning goes out only when this process's user is the current user, that user is
            // 0, and the top task is not this app.
            if (level != 0) {
                final int currentUser = ActivityManagerEx.getCurrentUser();
                boolean shouldNotify = UserHandleEx.getUserId(Process.myUid()) == currentUser;
                if (!shouldNotify) {
                    HwLog2.infoLog(TAG, "not current user");
                } else if (currentUser != 0) {
                    HwLog2.infoLog(TAG, "not owner user");
                    shouldNotify = false;
                } else {
                    // getRunningTasks(1) returns the most recent task. A missing manager, a null
                    // list or an empty list makes shouldNotify false, so nothing is shown.
                    Object activityService = SystemUtils.appContext.getSystemService("activity");
                    List<ActivityManager.RunningTaskInfo> runningTasks = null;
                    ActivityManager activityManager = activityService instanceof ActivityManager ? (ActivityManager) activityService : null;
                    if (activityManager != null) {
                        runningTasks = activityManager.getRunningTasks(1);
                    }
                    ComponentName componentName;
                    // Example: if the top activity's package equals this app's package, the result
                    // is false and "app foreground" is logged, because the user is already inside
                    // the app.
                    shouldNotify = runningTasks != null && !runningTasks.isEmpty() && (componentName = runningTasks.get(0).topActivity) != null && !Intrinsics.areEqual(componentName.getPackageName(), SystemUtils.appContext.getPackageName());
                    if (shouldNotify) {
                        HwLog2.infoLog(TAG, "It should notify!");
                    } else {
                        HwLog2.infoLog(TAG, "app foreground");
                    }
                }
                if (shouldNotify) {
                    NotificationConfig thresholdConfig = this.config;
                    boolean shouldTrigger;
                    // Labeled block with a single result: every path either sets shouldTrigger and
                    // breaks out, or falls through to the size rules at the end.
                    check:
                    {
                        if (thresholdConfig == null) {
                            shouldTrigger = false;
                            break check;
                        }
                        long threshold;
                        long decreaseThreshold;
                        long cleanableThreshold;
                        boolean checkPeriod;
                        // Each level has its own thresholds. Level 1 uses the level-three byte
                        // values and skips the period check. Level 2 turns its percents into bytes
                        // of TOTAL_SPACE; for example, 1 percent of 64,000,000,000 is 640,000,000.
                        // Level 3 uses the level-two byte values.
                        if (level == 1) {
                            threshold = thresholdConfig.levelThreeThreshold;
                            decreaseThreshold = thresholdConfig.levelThreeTriggerDecreaseThreshold;
                            cleanableThreshold = thresholdConfig.levelThreeTriggerCleanableThreshold;
                            checkPeriod = false;
                        } else if (level == 2) {
                            threshold = (long) ((((float) TOTAL_SPACE) * thresholdConfig.levelOneThresholdPercent) / 100.0f);
                            decreaseThreshold = (long) ((thresholdConfig.levelOneTriggerDecreasePercent * ((float) TOTAL_SPACE)) / 100.0f);
                            cleanableThreshold = (long) ((((float) TOTAL_SPACE) * thresholdConfig.levelOneTriggerCleanablePercent) / 100.0f);
                            checkPeriod = true;
                        } else if (level == 3) {
                            threshold = thresholdConfig.levelTwoThreshold;
                            decreaseThreshold = thresholdConfig.levelTwoTriggerDecreaseThreshold;
                            cleanableThreshold = thresholdConfig.levelTwoTriggerCleanableThreshold;
                            checkPeriod = true;
                        } else {
                            HwLog2.warnLog(TAG, "Invalid space notification level: " + level);
                            shouldTrigger = false;
                            break check;
                        }
                        // This file holds last_notification_time and last_available_size, which
                        // are written at the end of every triggered pass and read on the next one.
                        SharedPreferences sharedPreferences = getSharedPreferences("space_notification", Context.MODE_MULTI_PROCESS);
                        if (checkPeriod) {
                            // Period rule for levels 2 and 3. Elapsed time at or above max days
                            // triggers at once; below min days suppresses; anything between falls
                            // through to the size rules. With no stored time (-1), elapsed is
                            // about the current epoch time, which passes the max test. Example:
                            // with min 3 and max 7, a notice 5 days ago leaves the decision to the
                            // size rules.
                            long lastNotificationTime = sharedPreferences.getLong("last_notification_time", -1L);
                            long nowMillis = DateUtils2.nowMillis() - lastNotificationTime;
                            NotificationConfig periodConfig = this.config;
                            int maxPeriodDays = periodConfig != null ? periodConfig.notificationMaxPeriodDays : 0;
                            int minPeriodDays = periodConfig != null ? periodConfig.notificationMinPeriodDays : 0;
                            HwLog2.infoLog(TAG, "The last notification time: " + lastNotificationTime);
                            if (nowMillis >= maxPeriodDays * 86400000L) {
                                HwLog2.infoLog(TAG, "The notification hasn't triggered in " + maxPeriodDays + " days");
                                shouldTrigger = true;
                                break check;
                            }
                            if (nowMillis < minPeriodDays * 86400000L) {
                                HwLog2.infoLog(TAG, "The notification has triggered in " + minPeriodDays + " days");
                                shouldTrigger = false;
                                break check;
                            }
                        }
                        // No stored size, or a stored size above this level's threshold (the last
                        // notice was for less severe state), triggers at once. Otherwise all three
                        // must hold: free space dropped by at least decreaseThreshold since the last
                        // notice, free space is under 10,000,000,000 bytes, and the scan's cleanable
                        // size is at least cleanableThreshold.
                        long lastAvailableSize = sharedPreferences.getLong("last_available_size", -1L);
                        if (!(lastAvailableSize == -1 || lastAvailableSize > threshold)) {
                            // Positive when free space shrank since the last notice. If space
                            // grew, this is negative and fails any non-negative decreaseThreshold.
                            long decreasedSize = lastAvailableSize - freeSpace;
                            LogUtil.logInfoWithValue(LogUtil.newBuilderWithLong("lastAvailableSize: ", lastAvailableSize, ", decreasedSize: "), decreasedSize, TAG);
                            boolean decreasedEnough = freeSpace < 10000000000L && decreasedSize >= decreaseThreshold;
                            // The cleanable size comes from a separate preferences file. When it
                            // is absent, -1 is returned, which fails any non-negative
                            // cleanableThreshold.
                            long recommendCleanableSize = getSharedPreferences("space_auto_deep_scan", Context.MODE_MULTI_PROCESS).getLong("recommend_cleanable_size", -1L);
                            HwLog2.infoLog(TAG, LogUtil.newBuilderWithLong("recommendCleanableSize: ", recommendCleanableSize, " cleanableThreshold: ").append(cleanableThreshold).toString());
                            HwLog2.infoLog(TAG, "recommendCleanableSize: " + recommendCleanableSize + ", cleanableThreshold: " + cleanableThreshold);
                            shouldTrigger = decreasedEnough && recommendCleanableSize >= cleanableThreshold;
                        } else {
                            shouldTrigger = true;
                        }
                    }
                    // Level 1 shows a non-cancelable dialog, level 3 a cancelable one, and level 2
                    // a notification only if it is not already posted. The time and size are saved
                    // below even when nothing new is shown because a dialog or notification is
                    // already present.
                    if (shouldTrigger) {
                        if (level != 1) {
                            if (level == 2) {
                                if (isNotificationHidden()) {
                                    Context context = SystemUtils.appContext;
                                    Intent createActivityIntent = EvmeLixFeatureWrapper.createActivityIntent(context);
                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching
                                    // pending intent and updates its extras. FLAG_IMMUTABLE keeps
                                    // the intent from being changed by the receiver.
                                    PendingIntent activity = PendingIntent.getActivity(context, 0, createActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    NotificationConfig percentConfig = this.config;
                                    String thresholdPercent = FragmentUtils.formatPercent(percentConfig != null ? percentConfig.levelOneThresholdPercent : 0.0d);
                                    // Free space at or below 10,000,000,000 bytes selects one
                                    // description string; anything above selects the other.
                                    int descriptionId = this.freeSpace <= 10000000000L ? R.string.space_clean_noti_storage_low_description_new : R.string.space_clean_noti_storage_low_start_description_new;
                                    Object notificationService = context.getSystemService("notification");
                                    NotificationManager notificationManager = notificationService instanceof NotificationManager ? (NotificationManager) notificationService : null;
                                    // setOngoing keeps the notification from being swiped away,
                                    // setAutoCancel removes it on tap, and setDefaults(0) turns
                                    // off the default sound, vibration and lights.
                                    Notification.Builder ongoing = new Notification.Builder(context).setAutoCancel(true).setDefaults(0).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true);
                                    Intrinsics.checkNotNullExpressionValue(ongoing, "Builder(context).setAuto\u2026        .setOngoing(true)");
                                    ongoing.setContentTitle(getString(R.string.space_clean_noti_storage_low_title_new, thresholdPercent)).setContentText(getString(descriptionId)).setContentIntent(activity);
                                    // The channel is picked at build time: the low-importance
                                    // channel when DateTimeUtils.isNightTime is true, otherwise
                                    // the high-importance one.
                                    ongoing.setChannelId(DateTimeUtils.isNightTime() ? "hwsystemmanager_low_importance_channel" : "hwsystemmanager_high_importance_channel");
                                    // BigTextStyle shows the full description when expanded. The
                                    // id it is posted under is the same one cancelled above and
                                    // searched for in isNotificationHidden.
                                    Notification build = new Notification.BigTextStyle(ongoing).bigText(getString(descriptionId)).build();
                                    if (notificationManager != null) {
                                        notificationManager.notify(1074741829, build);
                                    }
                                    NorleLor.statSingle(1918);
                                }
                            } else if (level == 3) {
                                AlertDialog alertDialog = this.dialog;
                                // Opens the cancelable medium-level dialog only when there is no
                                // dialog or the previous one is no longer showing.
                                if (!((alertDialog == null || !alertDialog.isShowing()) ? false : true)) {
                                    showExtremeLowDialog(true);
                                }
                            } else {
                                HwLog2.warnLog(TAG, "Invalid space notification level: " + level);
                            }
                        } else {
                            AlertDialog shownDialog = this.dialog;
                            if (!((shownDialog == null || !shownDialog.isShowing()) ? false : true)) {
                                showExtremeLowDialog(false);
                            }
                        }
                        // Saves this pass as the new baseline for the period and decrease rules.
                        // commit writes synchronously and returns false on failure, which is only
                        // logged, so the next pass still sees the old values.
                        SharedPreferences.Editor editor = getSharedPreferences("space_notification", Context.MODE_MULTI_PROCESS).edit();
                        editor.putLong("last_notification_time", DateUtils2.nowMillis());
                        editor.putLong("last_available_size", this.freeSpace);
                        if (!editor.commit()) {
                            HwLog2.errorLog(TAG, "saveNotifySuccessful(): save fail");
                        }
                    } else {
                        HwLog2.warnLog(TAG, "The notification trigger condition is not satisfied!");
                    }
                }
            }
            // Reschedules at the end of every message-1 pass, including debug, not-current-user
            // and not-triggered cases, so the check keeps running.
            scheduleCheck();
        }
    }

    // Returns true when the storage notification is not currently shown.
    public final boolean isNotificationHidden() {
        // If no NotificationManager is available, or it returns no list, the method reports the
        // notification as hidden. The scan stops at the first entry with the low-storage id.
        Object notificationService = getApplicationContext().getSystemService("notification");
        NotificationManager notificationManager;
        if (notificationService instanceof NotificationManager) {
            notificationManager = (NotificationManager) notificationService;
        } else {
            notificationManager = null;
        }
        StatusBarNotification[] statusBarNotificationArr = null;
        if (notificationManager != null) {
            statusBarNotificationArr = notificationManager.getActiveNotifications();
        }
        boolean notShown = true;
        if (statusBarNotificationArr == null) {
            return true;
        }
        java.util.Iterator arrayIterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(statusBarNotificationArr);
        while (arrayIterator.hasNext()) {
            StatusBarNotification statusBarNotification = (StatusBarNotification) arrayIterator.next();
            if (statusBarNotification != null && statusBarNotification.getId() == 1074741829) {
                notShown = false;
                break;
            }
        }
        return notShown;
    }

    /**
     * The builder is set up on the calling thread, and creating and showing the dialog is handed
     * to the main thread. If config is null, no dialog is built, but the stat event at the end is
     * still recorded.
     */
    public final void showExtremeLowDialog(final boolean mediumLevel) {
        String thresholdSize;
        final Context context = SystemUtils.appContext;
        // The dialog theme is looked up by resource name at runtime rather than through the R
        // class.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, context.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null));
        builder.setPositiveButton(R.string.space_clean_dialog_button, new ConfirmClickListener(mediumLevel, this, context));
        builder.setOnCancelListener(new DialogCancelListener(4, this));
        // The medium level is cancelable, has an ignore button, and shows levelTwoThreshold.
        // Extreme low is not cancelable and shows levelThreeThreshold.
        builder.setCancelable(mediumLevel);
        NotificationConfig levelConfig = this.config;
        if (levelConfig != null) {
            String extremeLowSize = SizeFormatter.formatSize(levelConfig.levelThreeThreshold);
            if (mediumLevel) {
                thresholdSize = SizeFormatter.formatSize(levelConfig.levelTwoThreshold);
                builder.setNegativeButton(R.string.warning_notification_ignore, new DialogClickListener(12));
            } else {
                thresholdSize = extremeLowSize;
            }
            builder.setTitle(getString(R.string.space_clean_storage_extreme_low));
            builder.setMessage(getString(R.string.space_clean_dialog_storage_extreme_low_description_new, thresholdSize));
            // Runs on the main thread. It creates the dialog, switches its window to an overlay,
            // sets the window title in the layout params, shows it, and stores it in the dialog
            // field, even when create returned null.
            Function0 showDialogTask = new Function0() {
                @Override
                public final Object invoke() {
                    AlertDialog alertDialog = builder.create();
                    if (alertDialog != null) {
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            // TYPE_APPLICATION_OVERLAY lets a service with no activity show the
                            // dialog.
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        }
                        if (!TextUtils.isEmpty("com.hihonor.systemmanager.storage_extreme_low_title")) {
                            Window dialogWindow = alertDialog.getWindow();
                            WindowManager.LayoutParams attributes = dialogWindow == null ? null : dialogWindow.getAttributes();
                            if (attributes != null) {
                                attributes.setTitle("com.hihonor.systemmanager.storage_extreme_low_title");
                            }
                        }
                        alertDialog.show();
                    }
                    StorageMonitorService.this.dialog = alertDialog;
                    return Unit.INSTANCE;
                }
            };
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            // Shows the dialog on the main thread.
            app.hsm.SmartHelper.launch(GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getMain(), new MainBlockLambda(showDialogTask, null), 2);
        }
        // Stat event chosen by mediumLevel, recorded whether or not a dialog was built.
        NorleLor.statSingle(mediumLevel ? 1919 : 1923);
    }

    // Picks the notification config that fits the device's storage size, then rechecks in a minute.
    public final void scheduleCheck() {
        // The cached defaultConfig is reused unless it is null or the manager's ready flag is set.
        // In that case it is rebuilt from the TreeMap and ready is cleared, so later calls take
        // the cached value.
        SpaceNotificationConfigManager configManager = SpaceNotificationConfigManager.ConfigHolder.manager;
        NotificationConfig notificationConfig = configManager.defaultConfig;
        if (notificationConfig == null || configManager.ready) {
            notificationConfig = new NotificationConfig();
            // Total size in decimal gigabytes, divided by 1,000,000,000 after rounding up, used to
            // match against the map keys.
            int totalGb = (int) (SizeFormatter.roundUpStorageSize(new StorageHelper().getTotalBytes(0)) / 1000000000L);
            TreeMap configMap = configManager.configs;
            if (configMap != null) {
                Iterator iterator = configMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    int sizeKey = ((Number) entry.getKey()).intValue();
                    NotificationConfig value = (NotificationConfig) entry.getValue();
                    // Keys are in ascending order, so a -1 entry comes first and is kept as a
                    // fallback. The first key at or above totalGb replaces it and ends the search.
                    // Example: with keys -1, 64, 128 and 256 and totalGb 128, the 128 entry wins;
                    // with totalGb 512, the -1 entry stays, or a fresh NotificationConfig if there
                    // is none.
                    if (sizeKey == -1) {
                        notificationConfig = configManager.defaultConfig = value;
                    }
                    if (totalGb <= sizeKey) {
                        notificationConfig = configManager.defaultConfig = value;
                        break;
                    }
                }
            }
            configManager.ready = false;
        }
        this.config = notificationConfig;
        GenericHandler genericHandler = this.handler;
        if (genericHandler != null) {
            genericHandler.sendEmptyMessageDelayed(1, 60000L);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The handler must exist before scheduleCheck, or the first delayed message would be
        // skipped and no check would ever run.
        this.handler = new GenericHandler(this);
        scheduleCheck();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GenericHandler genericHandler = this.handler;
        if (genericHandler != null) {
            // Removing the pending message 1 ends the cycle, since only onMessage, through
            // scheduleCheck, posts it again.
            genericHandler.removeMessages(1);
        }
    }
}
