/*
 * A bound Android service that hands clients a VoiceSettingsBinder created from this service in
 * onCreate. onBind returns that same stored instance to each binding client, and onDestroy drops
 * the reference before calling super. The Android lifecycle runs onCreate before onBind, so
 * clients never receive the null initial value.
 */
package com.hihonor.systemmanager.hivoice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.log.HwLog2;

import voice.VoiceSettingsBinder;

/**
 * HiVoice Service
 */
public class HiVoiceSysManagerService extends Service {
    private static final String TAG = "HiVoiceSysManagerService";
    /**
     * Set in onCreate and reset to null in onDestroy; onBind returns whatever it holds at that
     * moment.
     */
    public VoiceSettingsBinder binder;

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        HwLog2.debugLog(TAG, "onBind");
        return this.binder;
    }

    @Override
    public final void onCreate() {
        HwLog2.debugLog(TAG, "onCreate");
        super.onCreate();
        this.binder = new VoiceSettingsBinder(this);
    }

    @Override
    public final void onDestroy() {
        HwLog2.debugLog(TAG, "onDestroy");
        if (this.binder != null) {
            HwLog2.debugLog("SysManagerBinder", "destroy");
            this.binder = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        HwLog2.debugLog(TAG, "onUnBind");
        return super.onUnbind(intent);
    }

}
