package com.hihonor.systemmanager.spacecleanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.systemmanager.appfeature.cynolin.update.UpdateService;

import app.log.HwLog2;

/**
 * Woken by the repeating auto-update alarm (CommonUtils.buildUpdatePendingIntent); hands the
 * cleaning library update on to UpdateService and stops.
 */
public final class SpaceScheduleService extends Service {
    private static final String TAG = "SpaceScheduleService";

    private static final String ACTION_AUTO_UPDATE = "com.hihonor.systemmanager.spacecleanner.autoupdate";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        HwLog2.infoLog(TAG, "onStartCommand: " + action);
        if (ACTION_AUTO_UPDATE.equals(action)) {
            Intent update = new Intent("com.hihonor.systemmanager.ACTION.startUpdate");
            update.setClass(this, UpdateService.class);
            startService(update);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
