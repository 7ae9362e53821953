package com.hihonor.systemmanager.appfeature.spacecleaner.hivision;

import android.content.Intent;
import android.os.HandlerThread;

import com.hihonor.devicemanager.DeviceRequestTask;
import com.hihonor.systemmanager.HiVisionScanManager;
import com.hihonor.systemmanager.appfeature.spacecleaner.autoclean.AutoCleanService;

import space.clean.AutoCleanUtils;
import space.clean.ServiceSync;
import app.log.HwLog2;
import welberia.WelbeRiaClient;

/**
 * A service to scan hivision data in background.
 */
public class AutoHiVisionService extends AutoCleanService {

    private static final String TAG = "AutoHiVisionService";

    private static final String ACTION_START_HIVISION = "com.hihonor.systemmanager.ACTION.startHivison";

    /**
     * Guards hiVisionTask. Start, cancel and destroy all read or replace it under this lock.
     */
    public final Object lock = new Object();

    /**
     * The {@code HiVision} task. If it is {@code null}, means it has been canceled or not started.
     */
    public HiVisionScanManager hiVisionTask;

    /**
     * Whether the {@code HiVision} task has finished or not.
     */
    public volatile boolean finished = false;

    @Override
    public void onStopTasks() {
        cancelHiVisionTask();
    }

    /**
     * leaveAutoClean() is reached only when a started, unfinished task is actually canceled. This
     * keeps it paired with the joinAutoClean() in startHiVisionTask().
     */
    public final void cancelHiVisionTask() {
        synchronized (lock) {
            if (hiVisionTask == null) {
                HwLog2.infoLog(TAG, "cancel hi-vision task but it has been canceled or not started.");
                return;
            }

            if (finished) {
                HwLog2.infoLog(TAG, "cancel hi-vision task but it has been finished.");
                return;
            }

            // Clearing the field lets a later start create a fresh task.
            hiVisionTask.cancel();
            hiVisionTask = null;
        }
        ServiceSync.Holder.INSTANCE.leaveAutoClean();
    }

    public final boolean startHiVisionTask(int startId, boolean isStartScanNormal) {
        synchronized (lock) {
            // A finished task is never cleared by cancel, so once finished, later starts in this
            // instance do nothing.
            if (hiVisionTask != null) {
                HwLog2.infoLog(TAG, "start hi-vision service but it has been running or finished.");
                return true;
            }
            ServiceSync mgr = ServiceSync.Holder.INSTANCE;
            // Joined before the task exists. A false result from startWork in onStartCommand
            // leads to cancelHiVisionTask(), which leaves again.
            mgr.joinAutoClean();
            HiVisionScanManager task = new HiVisionScanManager(this);
            hiVisionTask = task;
            task.scanEndListener = new DeviceRequestTask(6, this, mgr);
            return task.startWork(startId, isStartScanNormal);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task reference stays set. Only its handler thread is stopped, after already queued
        // messages are handled.
        synchronized (lock) {
            HiVisionScanManager task = this.hiVisionTask;
            if (task != null) {
                HwLog2.infoLog("HiVisionThreadService", "destroy hivision");
                HandlerThread handlerThread = task.handlerThread;
                if (handlerThread != null) {
                    handlerThread.quitSafely();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent returns before started is set.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        HwLog2.infoMasked(TAG, "intent action: " + action + ", startId: " + startId);
        if (ACTION_START_HIVISION.equals(action)) {
            // The task is started even when canStart is false. The flag only reaches startWork as
            // isStartScanNormal, and prepareStart() runs only when it is true.
            boolean canStart = canStart(intent);
            if (canStart) {
                prepareStart();
            }
            boolean success = startHiVisionTask(startId, canStart);
            if (!success) {
                cancelHiVisionTask();
            }
            HwLog2.infoMessages(TAG, "start hivision result: ", success, " startId:", startId);
        } else {
            // Any other action ends the scan without touching the task.
            finishScan();
        }

        started = true;
        return START_NOT_STICKY;
    }

    @Override
    public String getStartAction() {
        return ACTION_START_HIVISION;
    }

    @Override
    public void cancelAllTasks() {
        HwLog2.infoLog(TAG, "cancel all tasks");
        cancelHiVisionTask();
    }

    @Override
    public void resumeAllTasks() {
        HwLog2.infoLog(TAG, "resume all tasks");
        // -1 is passed as startId when resuming. A failed start is canceled, as in onStartCommand.
        if (!startHiVisionTask(-1, true)) {
            cancelHiVisionTask();
        }
    }

    @Override
    public boolean canStart(final Intent intent) {
        // Checks run in order: daily limit, switch, alive activity, paused. The first failure
        // decides, and only paused is not logged.
        boolean result;
        if (!isWithinDailyLimit()) {
            result = false;
            HwLog2.infoLog(TAG, "checkAutoCleanTimesOneDay failed, do not start");
        } else if (!AutoCleanUtils.isAutoCleanOn()) {
            result = false;
            HwLog2.infoLog(TAG, "AutoCleanSwitch is off, do not start");
        } else if (WelbeRiaClient.getBoolean(this, "autocleanactivityalive")) {
            result = false;
            HwLog2.infoLog(TAG, "there is EvmeLixActivity alive, do not start");
        } else if (paused) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }
}
