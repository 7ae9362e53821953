package com.hihonor.systemmanager.appfeature.spacecleaner.autoclean;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;

import app.dispatch.ReceiverDispatcher;
import app.dispatch3.TaskRunnable;
import app.event.ScanParams;
import app.event.ScanResult2;
import app.hideicon.CallbackRouter;
import app.log.HwLog2;
import app.storage.StoragePath;
import space.clean.AutoCleanUtils;
import space.cleaner.SpaceConst;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Background auto clean: started with ACTION.startAutoClean (EvmeLixFeatureWrapper), it runs a
 * deep scan while the user is away (at most MAX_SCANS_PER_DAY a day, with the auto clean switch
 * on and the device not hot), caches its result and may show the clean notification
 * (DeepScanController). When the user becomes active (screen on, charger out, super power save,
 * a call) the work stops and stays paused. Subclasses (AutoHiVisionService) run other tasks
 * through the same start, pause and finish steps.
 */
public class AutoCleanService extends Service {
    private static final String TAG = "AutoCleanService";
    private static final String ACTION_START_AUTO_CLEAN = "com.hihonor.systemmanager.ACTION.startAutoClean";
    private static final int MAX_SCANS_PER_DAY = 1;
    private static final int HIGH_TEMPERATURE = 420;

    /**
     * The running service, so finishScan can stop it.
     */
    private static volatile AutoCleanService current;

    /**
     * Hands the deep scan's controller to the size listener (TrashSizeCallback).
     */
    public static final class ScanCallback {
        public final DeepScanController controller;

        public ScanCallback(DeepScanController controller) {
            this.controller = controller;
        }
    }

    public volatile boolean started = false;
    public volatile boolean paused = false;
    public volatile boolean highTemperature = false;
    public DeepScanController controller;

    private final ReceiverDispatcher dispatcher = new ReceiverDispatcher(3, this);
    private final BroadcastReceiver userActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatcher.onReceive(context, intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE");
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(userActivityReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        HwLog2.infoMasked(TAG, "intent action: " + action + ", startId: " + startId);
        // One scan per service run: later start commands while it runs are ignored.
        if (started) {
            return START_NOT_STICKY;
        }
        if (getStartAction().equals(action) && canStart(intent)) {
            prepareStart();
            SpaceConst.executor.execute(new TaskRunnable(27, this));
        } else {
            finishScan();
        }
        started = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        onStopTasks();
        try {
            unregisterReceiver(userActivityReceiver);
        } catch (IllegalArgumentException e) {
            HwLog2.warnLog(TAG, "receiver was not registered");
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    public String getStartAction() {
        return ACTION_START_AUTO_CLEAN;
    }

    /**
     * Whether the background work may start now.
     */
    public boolean canStart(Intent intent) {
        if (!isWithinDailyLimit()) {
            HwLog2.infoLog(TAG, "checkAutoCleanTimesOneDay failed, do not start");
            return false;
        }
        if (!AutoCleanUtils.isAutoCleanOn()) {
            HwLog2.infoLog(TAG, "AutoCleanSwitch is off, do not start");
            return false;
        }
        return !paused;
    }

    /**
     * Reads the battery temperature before the work starts; TaskRunnable 27 skips the scan when
     * the device is hot.
     */
    public void prepareStart() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        highTemperature = temperature >= HIGH_TEMPERATURE;
    }

    /**
     * Whether today's deep scans (counted by TaskRunnable 27) are below the daily limit.
     */
    public boolean isWithinDailyLimit() {
        SharedPreferences preferences = getSharedPreferences("space_auto_deep_scan", Context.MODE_MULTI_PROCESS);
        String countKey = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Calendar.getInstance().getTime())
                + "_scan_count";
        return preferences.getInt(countKey, 0) < MAX_SCANS_PER_DAY;
    }

    /**
     * Starts the deep scan (scan type 4); DeepScanController takes its end.
     */
    public boolean startAutoDeepScan() {
        if (paused) {
            HwLog2.infoLog(TAG, "auto clean is paused, do not start deep scan");
            return false;
        }
        DeepScanController scanController = new DeepScanController();
        scanController.listener = new CallbackRouter(27, this);
        scanController.startTime = System.currentTimeMillis();
        ScanResult2 handler = ScanResult2.FACTORY.create();
        scanController.scanHandler = handler;
        handler.addListener(scanController.scanEndCallback);
        this.controller = scanController;
        ScanParams params = new ScanParams();
        params.scanType = 4;
        params.pathList = StoragePath.loadStoragePaths();
        handler.start(params);
        return true;
    }

    /**
     * The user became active: the background work stops and stays paused.
     */
    public void runAutoClean() {
        HwLog2.infoLog(TAG, "user is active, pause the auto clean");
        paused = true;
        cancelAllTasks();
    }

    public void cancelAllTasks() {
        onStopTasks();
    }

    public void resumeAllTasks() {
        paused = false;
        startAutoDeepScan();
    }

    /**
     * Stops the running deep scan.
     */
    public void onStopTasks() {
        DeepScanController scanController = this.controller;
        if (scanController != null && scanController.scanHandler != null) {
            scanController.scanHandler.destroy();
        }
        this.controller = null;
    }

    /**
     * The background work is done: the running service stops.
     */
    public static void finishScan() {
        AutoCleanService service = current;
        if (service != null) {
            service.stopSelf();
        }
    }
}
