/*
 * Bound service that hands the same binder to every client. Each bind clears a static released
 * flag, and the binder's release sets it. onDestroy starts the settings app's SmartHearingService
 * only if no release was seen since the last bind.
 */
package com.hihonor.soundbooster;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.HwLog2;

/**
 * Exposes the SoundBooster binder and restarts the smart hearing service
 * when destroyed before the binder was released.
 */
public final class SoundBoosterHelperService extends Service {
    /**
     * Static, so it is shared with SoundBoosterBinder. It is atomic because release arrives on a
     * binder thread while the lifecycle callbacks run on the main thread.
     */
    public static final AtomicBoolean released = new AtomicBoolean(false);

    public final Intent controlIntent = new Intent().setComponent(
            new ComponentName("com.android.settings",
                    "com.hihonor.soundbooster.service.SmartHearingService"));

    public final SoundBoosterBinder binder = new SoundBoosterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        HwLog2.infoLog("SoundBoosterHelperService", "bind service");
        released.set(false);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwLog2.infoLog("SoundBoosterHelperService", "on create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwLog2.infoLog("SoundBoosterHelperService", "on destroy!");
        HwLog2.infoLog("SoundBoosterHelperService", "bind service , is released: " + released.get());

        // getAndSet reads and marks the flag in one step, so the restart fires at most once until
        // the next onBind clears it again.
        if (!released.getAndSet(true)) {
            startService(controlIntent);
        }
    }
}
