package com.hihonor.systemmanager.power.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.hihonor.android.powerkit.adapter.PowerUsageState;

import java.util.List;

import app.concurrent.HsmExecutor;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.power.PowerKitApi;
import app.power2.DispatcherProvider;

/**
 * The half-hourly alarm set by SystemHelper.scheduleRecordPowerConsume: the power use of the last
 * half hour is stored for the battery use screens, rows older than a day are dropped, and the next
 * alarm is set.
 */
public class ScheduleRecordPowerConsumeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.hihonor.hwsystemmanager.power.SCHEDULE_RECORD_POWER_CONSUME";
    private static final String TAG = "ScheduleRecordPowerConsumeReceiver";
    private static final long HALF_HOUR = 1800000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        Context appContext = context.getApplicationContext();
        PendingResult result = goAsync();
        HsmExecutor.executeTask(() -> {
            try {
                record(appContext);
            } finally {
                result.finish();
            }
        }, "recordPowerConsume");
    }

    @SuppressWarnings("unchecked")
    static void record(Context context) {
        // The half hour that has just ended: 10:30 and 10:45 both give 10:30.
        long now = System.currentTimeMillis();
        long end = now - HALF_HOUR + SystemHelper.getHalfTimeOffset(now);
        try {
            List<PowerUsageState> usage = (List<PowerUsageState>) PowerKitApi.getInstance(context, DispatcherProvider.IO)
                .getAllPowerUsage(end - HALF_HOUR, end);
            SystemHelper.insertBatteryStatistics(usage, end, HALF_HOUR);
        } catch (RemoteException e) {
            HwLog2.errorLog(TAG, "PowerKit server is not found.");
        }
        SystemHelper.deleteBatteryInfoOneDayAgo();
        SystemHelper.scheduleRecordPowerConsume(HALF_HOUR);
    }
}
