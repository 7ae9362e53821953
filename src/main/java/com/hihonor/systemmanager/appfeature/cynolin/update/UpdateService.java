/*
 * A started, unbindable Android service that runs the library update when it gets the start-update
 * action. Each start with an intent joins the shared ServiceSync auto-clean and queues a
 * ShortcutsTask before the action is read. Other actions leave auto-clean again at once. The
 * TaskProvider.ErrorListener callbacks also use ServiceSync: onFinished leaves auto-clean, and
 * onError logs the code and signals an error.
 */
package com.hihonor.systemmanager.appfeature.cynolin.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import androidx.annotation.Nullable;

import space.clean.ServiceSync;
import space.cleaner.TaskProvider;
import app.log.HwLog2;
import space.setting.SpaceSettings;
import evmelix.ShortcutsTask;

public class UpdateService extends Service implements TaskProvider.ErrorListener {
    public static final int DEFAULT_STATE;

    private static final String TAG = "UpdateService";

    private static final String SERVER_ACTION_START_UPDATE = "com.hihonor.systemmanager.ACTION.startUpdate";

    /**
     * START_NOT_STICKY: the system does not recreate the service after killing it unless new start
     * intents are pending.
     */
    private static final int DEFAULT_FLAG = START_NOT_STICKY;

    static {
        DEFAULT_STATE = 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent ends the whole app process, not just this service, and nothing is
            // joined or queued.
            Process.killProcess(Process.myPid());
            return DEFAULT_FLAG;
        }
        // The join happens before the action check, so the else branch below has to leave again
        // for non-update actions.
        ServiceSync sync = ServiceSync.Holder.INSTANCE;
        sync.joinAutoClean();
        sync.addTask(new ShortcutsTask(2));
        String action = intent.getAction();
        HwLog2.infoMasked(TAG, "intent action: " + action + ", startId: " + startId);
        // Only the start-update action runs the library update; other actions leave at once.
        if (SERVER_ACTION_START_UPDATE.equals(action)) {
            SpaceSettings.instance.updateSetting.checkAndUpdate(this);
        } else {
            sync.leaveAutoClean();
        }
        return DEFAULT_FLAG;
    }

    @Override
    public void onError(int code) {
        HwLog2.errorLog(TAG, "onError(): onError:  " + code);
        ServiceSync.Holder.INSTANCE.notifyError();
    }

    @Override
    public void onFinished() {
        HwLog2.infoLog(TAG, "onFinished(): the library update ended");
        ServiceSync.Holder.INSTANCE.leaveAutoClean();
    }
}
