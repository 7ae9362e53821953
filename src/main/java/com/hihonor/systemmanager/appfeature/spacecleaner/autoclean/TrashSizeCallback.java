/*
 * Receives the total trash size from a scan and stores it in the multi-process
 * AUTO_CLEAN_PREFERENCE file under auto_clean_preference_key_total_size. It then releases a latch
 * so that a thread waiting on it can continue.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.autoclean;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.HwLog2;
import app.context2.SystemUtils;
import space.cleaner.TaskListener;

import java.util.concurrent.CountDownLatch;

/**
 * A listener to get the size of trash.
 */
public final class TrashSizeCallback extends TaskListener.TaskListenerAdapter {

    public final AutoCleanService.ScanCallback service;

    /**
     * Counted down once per onProgress call, so a latch created with count 1 is released by the
     * first report.
     */
    public final CountDownLatch latch;

    public TrashSizeCallback(AutoCleanService.ScanCallback service, CountDownLatch latch) {
        this.service = service;
        this.latch = latch;
    }

    @Override
    public void onProgress(long size, boolean isTrash) {
        service.controller.startTime = size;
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            HwLog2.errorLog("TrashUtils", "context is null");
        } else {
            SharedPreferences preferences = appContext.getSharedPreferences("AUTO_CLEAN_PREFERENCE", Context.MODE_MULTI_PROCESS);
            if (preferences != null) {
                // apply() writes asynchronously, so the stored value may not be on disk yet when
                // the latch is released.
                preferences.edit().putLong("auto_clean_preference_key_total_size", size).apply();
                HwLog2.infoMessages("TrashUtils", "addAutoClearSizePreference size: ", size);
            } else {
                HwLog2.errorLog("TrashUtils", "preferences is null");
            }
        }
        // Counted down even when the context or preferences are missing, so a waiting thread is
        // not left blocked by a failed save.
        latch.countDown();
    }
}
