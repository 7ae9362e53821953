package com.hihonor.systemmanager.rainbow.client.background.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.cloud.CloudConfigUpdater;
import app.cloud.CotaUpdateHandler;
import app.cloud.UpdateAllDataHandler;
import app.log.HwLog2;
import app.rainbow.config2.PreferenceStore;
import app.receiver.IntentHandler;

import java.util.HashMap;

/**
 * The cloud config store's worker in the service process. Started with "init_cloudDB" at program
 * start (fills the cloud tables from the bundled config and schedules the cloud refresh), with the
 * COTA broadcast's action (re-reads the carrier config) and with "update_all_data" by the refresh
 * alarm.
 */
public class RainbowCommonService extends IntentService {
    private static final String TAG = "RainbowCommonService";
    public static final String ACTION_INIT_CLOUD_DB = "init_cloudDB";
    public static final String ACTION_UPDATE_ALL_DATA = "update_all_data";
    public static final String ACTION_COTA_PARA_LOADED = "com.hihonor.settingsprovider.cota_para_loaded";

    /** The refresh handler keeps its pending request between intents, so there is one of it. */
    private static final UpdateAllDataHandler UPDATE_ALL_DATA_HANDLER = new UpdateAllDataHandler();

    public RainbowCommonService() {
        super(TAG);
    }

    private static IntentHandler handlerFor(String action) {
        switch (action) {
            case ACTION_INIT_CLOUD_DB:
                return new CloudConfigUpdater();
            case ACTION_COTA_PARA_LOADED:
                return new CotaUpdateHandler();
            case ACTION_UPDATE_ALL_DATA:
                return UPDATE_ALL_DATA_HANDLER;
            default:
                return null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        IntentHandler handler = handlerFor(action);
        if (handler == null) {
            HwLog2.warnLog(TAG, "unknown action: " + action);
            return;
        }
        HwLog2.infoLog(TAG, "handle action: " + action);
        handler.handle(this, intent);
        if (ACTION_INIT_CLOUD_DB.equals(action)) {
            scheduleUpdate(this);
        }
    }

    /**
     * Sets the refresh alarm for the time the last refresh chose ("lastAlarmTime"), or now when
     * none was chosen yet; the alarm repeats each day.
     */
    public static void scheduleUpdate(Context context) {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        if (alarmManager == null) {
            return;
        }
        long lastAlarmTime = new PreferenceStore(context).prefs.getLong("lastAlarmTime", 0L);
        long triggerTime = Math.max(lastAlarmTime, System.currentTimeMillis());
        Intent intent = new Intent(ACTION_UPDATE_ALL_DATA).setClass(context, RainbowCommonService.class);
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, triggerTime, AlarmManager.INTERVAL_DAY, operation);
    }
}
