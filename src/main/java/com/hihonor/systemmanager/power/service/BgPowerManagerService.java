package com.hihonor.systemmanager.power.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import app.battery.BatteryLevelDb;
import app.brain.util.BrainUtils;
import app.concurrent.HsmExecutor;
import app.helper.SystemHelper;
import app.log.HwLog2;
import power.callback.PowerTaskRunnable;

/**
 * Background power management, started with the app: publishes the push white list, applies the
 * unified power control list, records the battery level history shown in the level chart, and
 * records each charging session's pace (level by level) that the expected charge time is computed
 * from, and sets the first alarm of the half-hourly power use record, at the next half-hour mark.
 */
public class BgPowerManagerService extends Service {
    public static final String TAG = "BgPowerManagerService";
    public static final String ACTION_UNIFIED_POWER = "com.hihonor.systemmanager.action.unifiledpower";

    public Context context;
    private final BroadcastReceiver chargeReceiver = new ChargeReceiver();
    private boolean charging;
    private int lastLevel = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        Intent sticky = registerReceiver(chargeReceiver, filter);
        if (sticky != null) {
            chargeReceiver.onReceive(this, sticky);
        }
        HsmExecutor.executeTask(new PowerTaskRunnable(this, 0), "setPushWhiteApps");
        SystemHelper.scheduleRecordPowerConsume(SystemHelper.getHalfTimeOffset(System.currentTimeMillis()));
        HwLog2.infoLog(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The unified power list is applied at start and again on each request for it.
        if (intent == null || intent.getAction() == null || ACTION_UNIFIED_POWER.equals(intent.getAction())) {
            HsmExecutor.executeTask(new PowerTaskRunnable(this, 1), "unifiedPowerAppControl");
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(chargeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Starts a charge record when power is connected and adds each new level while charging. */
    final class ChargeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                charging = false;
                return;
            }
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                return;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (level >= 0 && level != lastLevel) {
                lastLevel = level;
                BatteryLevelDb.insertLevel(ctx, level, plugged != 0);
            }
            if (plugged == 0 || level < 0) {
                charging = false;
                return;
            }
            if (!charging) {
                charging = true;
                BrainUtils.startRecordChargeInfo(level);
                return;
            }
            String chargeType = String.valueOf(intent.getIntExtra("quick_charge_status", 0));
            BrainUtils.recordChargeInfo(level, plugged, chargeType);
        }
    }
}
