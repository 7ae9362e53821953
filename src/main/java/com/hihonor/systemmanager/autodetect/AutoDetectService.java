/*
 * Runs a delayed, rate-limited automatic device check and posts a notification when the result is
 * poor. onStartCommand accepts only the START_AUTO_DETECT action and checks the last-run time kept
 * in shared preferences. If the check passes, it arms a DetectCountDownTimer; when the timer
 * finishes, it starts detection with the service's listener and stores the new run time. The
 * listener's onTaskFinish scores the collected items and calls showNotification below 65. A lazily
 * created AutoDetectReceiver is registered in onCreate and unregistered in onDestroy; it cancels
 * the timer and task through cancelDetection on interrupting events and refreshes the notification
 * on locale changes.
 */
package com.hihonor.systemmanager.autodetect;

import app.context2.SystemUtils;

import detector.DetectTaskManagerBuilder;

import detector.DetectTaskManager;


import app.helper.FragmentUtils;

import app.log.HwLog2;

import app.scan.detect.DetectTask;

import app.scan.detect.DetectTaskListener;

import detect.DetectItem;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import stat.client.NorleLor;

public final class AutoDetectService extends Service {

    public static final int defaultStartId = 0;

    /**
     * Built during construction; used weakly by the timer, for scoring in onTaskFinish, and by
     * cancelDetection.
     */
    public DetectTaskManager detector;

    /**
     * Set in onCreate; stays null if the system service is not a NotificationManager, and
     * showNotification then skips posting.
     */
    public NotificationManager notificationManager;

    /**
     * Created on the first accepted start and kept afterwards, so later starts and cancelDetection
     * act on the same instance.
     */
    public DetectCountDownTimer timer;

    // 定义一个Lazy，用于获取AutoDetectReceiver
    public final Lazy receiverLazy = LazyKt.lazy(new Function0<AutoDetectReceiver>() {
        @Override
        public AutoDetectReceiver invoke() {
            // Lazy yields one receiver per service, so onDestroy unregisters the very object that
            // onCreate registered.
            return new AutoDetectReceiver(AutoDetectService.this);
        }
    });

    /**
     * Held strongly here and in the timer's listener field, which keeps the target of the timer's
     * listenerRef reachable.
     */
    public final DetectTaskListener.NoOpDetectTaskListener listener;

    /**
     * Counts down waitTime with one-second ticks that do nothing, then starts a detection run in
     * onFinish; startId is only used in logs.
     */
    public static final class DetectCountDownTimer extends CountDownTimer {
        public final DetectTaskListener listener;
        public final WeakReference<DetectTaskManager> detectorRef;
        public final WeakReference<DetectTaskListener> listenerRef;
        /**
         * Updated on each accepted start so the onFinish log names the latest start request.
         */
        public int startId;

        public DetectCountDownTimer(long waitTime, int startId, DetectTaskListener.NoOpDetectTaskListener noOpDetectTaskListener, DetectTaskManager detectTaskManager) {
            super(waitTime, 1000L);
            this.startId = startId;
            this.listener = noOpDetectTaskListener;
            this.listenerRef = new WeakReference<>(noOpDetectTaskListener);
            this.detectorRef = new WeakReference<>(detectTaskManager);
        }

        public final void setStartId(int startId) {
            this.startId = startId;
        }

        @Override
        public void onFinish() {
            boolean debug = HwLog2.debugEnabled;
            if (debug) {
                Log.i(HwLog2.logTag, "AutoDetectService:start new auto detect task, startId: " + this.startId);
            }
            // If the detector has been collected the run is skipped, yet the timestamp below is
            // still written.
            DetectTaskManager detectTaskManager = this.detectorRef.get();
            if (detectTaskManager != null) {
                Context context = SystemUtils.appContext;
                detectTaskManager.startDetection(context, this.listenerRef.get());
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (debug) {
                Log.i(HwLog2.logTag, "AutoDetectService:the time of starting auto detect task is: " + currentTimeMillis);
            }
            // Stores the time the run started, not when it ended; onStartCommand reads this key to
            // space out later runs.
            SystemUtils.appContext.getSharedPreferences("auto_detect_preference", Context.MODE_PRIVATE)
                    .edit().putLong("auto_detect_preference_key_last_time", currentTimeMillis).apply();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public AutoDetectService() {
        this.detector = new DetectTaskManagerBuilder().build();
        // Apart from onTaskFinish, every callback here only writes debug logs and returns early
        // when debug logging is off.
        this.listener = new DetectTaskListener.NoOpDetectTaskListener() {
            @Override
            public void onTaskStart(DetectTask detectTask) {
                if (!HwLog2.debugEnabled) {
                    return;
                }
                Log.i(HwLog2.logTag, "AutoDetectService:onStart : Progress: " + (detectTask != null ? Float.valueOf(detectTask.getProgress()) : null) + ", TaskName: " + (detectTask != null ? detectTask.getName() : null) + ", Weight: " + (detectTask != null ? Integer.valueOf(detectTask.getWeight()) : null));
            }

            @Override
            public void onItemResult(DetectTask detectTask, DetectItem detectItem) {
                AutoDetectService autoDetectService = AutoDetectService.this;
                if (!HwLog2.debugEnabled) {
                    return;
                }
                // An ignored item is logged with score 0 instead of its own score.
                Log.i(HwLog2.logTag, "AutoDetectService:" + ("onItemFount ,Progress: " + (detectTask != null ? Float.valueOf(detectTask.getProgress()) : null) + ", TaskName: " + (detectTask != null ? detectTask.getName() : null) + ", Title: " + detectItem.getTitle(autoDetectService.getApplicationContext()) + ", Name: " + detectItem.getName() + ", Tag: " + detectItem.getTag() + ",Score: " + Integer.valueOf(detectItem.isIgnored() ? 0 : detectItem.getScore()) + ", Grade: " + Integer.valueOf(detectItem.getGrade()) + ", ItemType: " + Integer.valueOf(detectItem.getItemType())));
            }

            @Override
            public void onTaskFinish(DetectTask detectTask) {
                DetectTaskManager detectTaskManager = AutoDetectService.this.detector;
                if (detectTaskManager != null) {
                    int score;
                    // Locks the shared item collection so the score is computed from a consistent
                    // view against other code that synchronizes on it.
                    synchronized (detectTaskManager.detectItems) {
                        score = DetectTaskManager.calculateScore(detectTaskManager.detectItems);
                    }
                    if (HwLog2.debugEnabled) {
                        Log.i(HwLog2.logTag, "AutoDetectService:detectListener onTaskFinish. score is: " + score);
                    }
                    // Example: a score of 60 posts the notification; a score of 80 posts it only
                    // when shouldIgnoreScore is true on a non-user build.
                    if (score < 65 || AutoDetectService.shouldIgnoreScore(AutoDetectService.this)) {
                        AutoDetectService.showNotification(AutoDetectService.this);
                    }
                }
            }

            @Override
            public void onCountChanged(int count) {
                if (HwLog2.debugEnabled) {
                    Log.i(HwLog2.logTag, "AutoDetectService:detectListener onItemScoreChange. score: " + count);
                }
            }

            @Override
            public void onItemProgress(DetectTask detectTask, String itemName, float progress) {
                if (HwLog2.debugEnabled) {
                    Log.i(HwLog2.logTag, "AutoDetectService:detectListener onProgressChange. itemName: " + itemName + ", progress: " + progress + "， Progress: " + (detectTask != null ? Float.valueOf(detectTask.getProgress()) : null) + ", TaskName: " + (detectTask != null ? detectTask.getName() : null) + ", Weight: " + (detectTask != null ? Integer.valueOf(detectTask.getWeight()) : null));
                }
            }
        };
    }

    /**
     * Stops the countdown and any running task but keeps both objects, so a later onStartCommand
     * restarts the same timer; called by the receiver and from onDestroy.
     */
    public final void cancelDetection() {
        HwLog2.infoLog("AutoDetectService", "cancel timer and task, start");
        DetectCountDownTimer detectCountDownTimer = this.timer;
        if (detectCountDownTimer != null) {
            detectCountDownTimer.cancel();
        }
        DetectTaskManager detectTaskManager = this.detector;
        if (detectTaskManager != null) {
            detectTaskManager.cancel();
        }
        HwLog2.infoLog("AutoDetectService", "cancel timer and task, end");
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BroadcastController instance = BroadcastController.Holder.INSTANCE;
        // First access here creates the receiver through receiverLazy.
        AutoDetectReceiver value = (AutoDetectReceiver) this.receiverLazy.getValue();
        // Both action groups go to the same receiver; the two calls differ only in their action
        // lists and final argument.
        BroadcastController.registerActionsFor(
                instance,
                null,
                new String[]{"android.intent.action.SCREEN_ON", "android.intent.action.ACTION_POWER_DISCONNECTED",
                        "android.intent.action.LOCALE_CHANGED", "android.intent.action.PHONE_STATE"},
                null,
                value,
                17
        );
        BroadcastController.registerActionsFor(
                instance,
                null,
                new String[]{"hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE",
                        "com.hihonor.systemmanager.action.SWIPE_AUTO_DETECT_NOTIFICATION"},
                null,
                value,
                21
        );
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag, "AutoDetectService:onCreate finished successfully");
        }
        Object notificationService = getApplicationContext().getSystemService("notification");
        // The guarded cast leaves the manager null for an unexpected service type instead of
        // throwing.
        this.notificationManager = notificationService instanceof NotificationManager ? (NotificationManager) notificationService : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer and task first, so no detection starts after the service is destroyed.
        cancelDetection();
        BroadcastController instance = BroadcastController.Holder.INSTANCE;
        AutoDetectReceiver value = (AutoDetectReceiver) this.receiverLazy.getValue();
        BroadcastController.unregisterApp(instance, value);
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag, "AutoDetectService:onDestroy finished successfully");
        }
    }

    /**
     * Only the START_AUTO_DETECT action qualifies, and then only if the time check passes.
     * Accepted starts arm or re-arm the shared timer. Rejected ones call stopSelf(startId).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean shouldStart = false;
        // A null intent or any other action leaves shouldStart false.
        boolean isStartAction = "com.hihonor.systemmanager.action.START_AUTO_DETECT".equals(intent != null ? intent.getAction() : null);
        if (!isStartAction) {
            if (HwLog2.debugEnabled) {
                Log.i(HwLog2.getLogTag(), "AutoDetectService:isShouldStart return false. not ACTION_START_AUTO_DETECT.");
            }
        } else {
            boolean timeSatisfied;
            // On user builds the time check always runs; on other builds setting
            // auto.detect.ignore.last.time.check to true skips it and accepts the start.
            if (!"user".equals(android.os.Build.TYPE) ? !SystemPropertiesEx.getBoolean("auto.detect.ignore.last.time.check", false) : true) {
                long currentTimeMillis = System.currentTimeMillis();
                boolean debug = HwLog2.debugEnabled;
                if (debug) {
                    Log.i(HwLog2.logTag, "AutoDetectService:isTimeSatisfied currentTime: " + formatTime(System.currentTimeMillis()));
                }
                // Defaults to 0 when no run has been recorded, so the interval is far above four
                // days and the start is accepted.
                long lastTime = getSharedPreferences("auto_detect_preference", Context.MODE_PRIVATE)
                        .getLong("auto_detect_preference_key_last_time", 0L);
                if (debug) {
                    Log.i(HwLog2.logTag, "AutoDetectService:isTimeSatisfied last detect time: " + formatTime(lastTime));
                }
                // 259200000L 为三天，345600000L 为四天
                long interval = currentTimeMillis - lastTime;
                // A negative interval means the stored time lies in the future, for example after
                // the clock was set back; the start is accepted rather than blocked indefinitely.
                if (interval < 0L) {
                    if (debug) {
                        Log.i(HwLog2.getLogTag(), "AutoDetectService:last detect time is bigger than current time. system time maybe modified.");
                    }
                    timeSatisfied = true;
                } else if (interval <= 345600000L) {
                    // Between three and four days since the last run, the start is accepted only
                    // after a virus scan in the last three days; at three days or less it is
                    // rejected. Example: last run 302400000 ms (3.5 days) ago and a scan 86400000
                    // ms ago gives 86400000 < 259200000, so the start proceeds.
                    if (interval > 259200000L) {
                        if (debug) {
                            Log.i(HwLog2.getLogTag(), "AutoDetectService:There has been three days after last detect");
                        }
                        // The virus-scan time comes from a separate preferences file, stored as a
                        // string and parsed to milliseconds.
                        long virusScanTime = FragmentUtils.parseLong(getSharedPreferences("freeVirusTimeStamp", Context.MODE_PRIVATE)
                                .getString("timeStampForListen", ""));
                        if (debug) {
                            Log.i(HwLog2.getLogTag(), "AutoDetectService:last virus scan time: " + formatTime(virusScanTime));
                        }
                        if (currentTimeMillis - virusScanTime < 259200000L) {
                            if (debug) {
                                Log.i(HwLog2.getLogTag(), "AutoDetectService:There has been virus scan in three days.");
                            }
                            timeSatisfied = true;
                        } else {
                            timeSatisfied = false;
                        }
                    } else {
                        timeSatisfied = false;
                    }
                } else {
                    // More than 345600000 ms (four days) since the last run always accepts.
                    if (debug) {
                        Log.i(HwLog2.getLogTag(), "AutoDetectService:There has been four days after last detect");
                    }
                    timeSatisfied = true;
                }
            } else {
                timeSatisfied = true;
            }
            if (timeSatisfied) {
                shouldStart = true;
            } else if (HwLog2.debugEnabled) {
                Log.i(HwLog2.getLogTag(), "AutoDetectService:isShouldStart return false. current time and last clean time is too near, do not start");
            }
        }
        boolean debug = HwLog2.debugEnabled;
        if (debug) {
            Log.i(HwLog2.getLogTag(), "AutoDetectService:isShouldStart is: " + shouldStart);
        }
        if (shouldStart) {
            // An existing timer is reused and only its startId changes, so the wait time chosen at
            // creation stays in effect.
            DetectCountDownTimer detectCountDownTimer = this.timer;
            if (detectCountDownTimer == null) {
                // Default wait is 1800000 ms (30 minutes); non-user builds can override it with
                // auto.detect.wait.time.
                Long waitTime = !"user".equals(android.os.Build.TYPE) ? SystemPropertiesEx.getLong("auto.detect.wait.time", 1800000L) : 1800000L;
                this.timer = new DetectCountDownTimer(waitTime.longValue(), startId, this.listener, this.detector);
            } else {
                detectCountDownTimer.setStartId(startId);
            }
            DetectCountDownTimer currentTimer = this.timer;
            // start() recomputes the finish time from now, so each accepted start resets the
            // countdown to the full wait.
            if (currentTimer != null) {
                currentTimer.start();
            }
        } else {
            if (debug) {
                Log.i(HwLog2.getLogTag(), "AutoDetectService:isShouldStart, false, startId: " + startId);
            }
            // stopSelf(startId) stops the service only if startId is the most recent start
            // request, so a rejected older start does not end a newer accepted one.
            stopSelf(startId);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start arrives.
        return START_NOT_STICKY;
    }

    /**
     * True only on non-user builds with auto.detect.ignore.score set to true; user builds always
     * get false. onTaskFinish uses it to force the notification regardless of score.
     */
    public static final boolean shouldIgnoreScore(AutoDetectService autoDetectService) {
        boolean ignore = false;
        if (!"user".equals(android.os.Build.TYPE) ? SystemPropertiesEx.getBoolean("auto.detect.ignore.score", false) : false) {
            ignore = true;
        }
        return ignore;
    }

    /**
     * Posts the notification under the fixed id 1074741830, so each call replaces the previous one
     * and the receiver can find it on locale changes. Strings are read from resources at call
     * time, which is why a locale change re-runs this method.
     */
    public static final void showNotification(AutoDetectService autoDetectService) {
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag, "AutoDetectService:SystemManager will send a notification.");
        }
        Context applicationContext = autoDetectService.getApplicationContext();
        Resources resources = applicationContext != null ? applicationContext.getResources() : null;
        String detailText = resources != null ? resources.getString(R.string.auto_detect_notification_title) : null;
        String titleText = resources != null ? resources.getString(R.string.auto_detect_notification_title_new) : null;
        // Setting the package keeps the dismissal broadcast within this app, where
        // AutoDetectReceiver handles it.
        Intent intent = new Intent("com.hihonor.systemmanager.action.SWIPE_AUTO_DETECT_NOTIFICATION");
        intent.setPackage(autoDetectService.getPackageName());

        // 创建一个待定意图，用于在删除通知后发送广播
        PendingIntent deleteIntent = PendingIntent.getBroadcast(
                autoDetectService.getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 创建通知构建器，添加通知图标和自动取消选项
        Notification.Builder builder = new Notification.Builder(autoDetectService.getApplicationContext(), "hwsystemmanager_high_importance_channel")
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setDeleteIntent(deleteIntent);

        // 设置通知标题
        builder.setContentTitle(titleText);

        // 创建一个意图，用于在点击通知后启动主界面
        Intent mainIntent = new Intent(autoDetectService.getApplicationContext(), MainScreenActivity.class);
        // Brings an existing MainScreenActivity to the top, clearing activities above it, and
        // delivers the intent to it instead of creating another instance.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.setPackage(autoDetectService.getPackageName());
        mainIntent.putExtra("invokeType", 2);

        // 创建一个待定意图，用于在点击通知时启动主界面
        PendingIntent pendingIntent = PendingIntent.getActivity(
                autoDetectService.getApplicationContext(),
                0,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 设置通知的点击意图，用于在点击通知后启动主界面
        builder.setContentIntent(pendingIntent);

        // 设置通知样式为大文本样式
        builder.setStyle(new Notification.BigTextStyle().bigText(detailText));

        // 发送通知
        NotificationManager notificationManager = autoDetectService.notificationManager;
        // Without a manager from onCreate nothing is posted, but the statistics event below is
        // still recorded.
        if (notificationManager != null) {
            notificationManager.notify(1074741830, builder.build());
        }

        // 统计通知事件
        NorleLor.statSingle(2837);
    }

    /**
     * Used only for debug logs; formats in the default time zone and creates a new
     * SimpleDateFormat per call, so no formatter is shared between threads.
     */
    public static String formatTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

}
