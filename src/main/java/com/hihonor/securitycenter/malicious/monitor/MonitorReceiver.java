/*
 * Handles package broadcasts in two stages. onReceive drops intents that BrainUtils.hasValidAction
 * rejects, passes the rest to the background path, and then, when the hide-app ability setting is
 * 1 and the change is not a replacement, queues a task with the package name on the hide-app
 * executor. doInBackground fans the action out to the listeners of a lazily created shared
 * BroadcastProcessor: a non-replacing package removal calls onEvent with the package name, and the
 * reset-user-settings action calls onComplete on each listener.
 */
package com.hihonor.securitycenter.malicious.monitor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.broadcast.BroadcastProcessor;
import app.brain.util.BrainUtils;
import app.dispatch2.DispatchTask;
import app.hide.AppHideManager;
import app.hide.HideAppTaskRunner;
import app.log2.Logger2;

import com.hihonor.library.component.HsmBroadcastReceiver;

import hideapp.util.HideAppSettings;

public class MonitorReceiver extends HsmBroadcastReceiver {
    private static final String TAG = "MonitorReceiver";

    @Override
    public void doInBackground(Context context, Intent intent) {
        String action = intent.getAction();
        context.getApplicationContext();
        BroadcastProcessor broadcastProcessor;
        // Locking on the class means concurrent broadcasts create only one shared instance.
        synchronized (BroadcastProcessor.class) {
            if (BroadcastProcessor.instance == null) {
                BroadcastProcessor.instance = new BroadcastProcessor();
            }
            broadcastProcessor = BroadcastProcessor.instance;
        }
        String NOT_NULL = "processBroadcast intent is null!";
        String NULL = "processBroadcast action is null!";
        if (TextUtils.isEmpty(action)) {
            Logger2.logError("BroadcastProcessor", NULL);
        } else {
            Logger2.logInfo("BroadcastProcessor", "processBroadcast action.");
            if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                if (intent.getData() == null) {
                    Logger2.logError("BroadcastProcessor", NOT_NULL);
                } else {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // A true REPLACING extra marks an update of an installed package, so listeners
                    // are not told of a removal.
                    boolean replace = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                    Logger2.logInfo("BroadcastProcessor", "processBroadcast ACTION_PACKAGE_REMOVED replace = " + replace);
                    if (!replace) {
                        // The listener list is locked while its size is read and it is walked, so
                        // it cannot change between reading the size and calling each listener.
                        synchronized (broadcastProcessor.listeners) {
                            int size = broadcastProcessor.listeners.size();
                            for (int i = 0; i < size; i++) {
                                BroadcastProcessor.Listener listener = (BroadcastProcessor.Listener) broadcastProcessor.listeners.get(i);
                                listener.onEvent(packageName);
                            }
                        }
                    }
                }
            } else if ("com.hihonor.systemmanager.action.RESET_USER_SETTINGS".equals(action)) {
                synchronized (broadcastProcessor.listeners) {
                    int size = broadcastProcessor.listeners.size();
                    for (int i = 0; i < size; i++) {
                        BroadcastProcessor.Listener listener = (BroadcastProcessor.Listener) broadcastProcessor.listeners.get(i);
                        listener.onComplete();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        Logger2.logInfo(TAG, "MonitorReceiver: onReceive(), action.");
        // The background hand-off happens before the hide-app checks, so the early returns below
        // do not stop it.
        sendToBackground(context, intent);

        AppHideManager appHideManager = AppHideManager.Holder.INSTANCE;
        // Only the exact value 1 turns the hide-app handling on.
        if (HideAppSettings.getAbilityOn() != 1) {
            Logger2.logInfo("AppHideManager", "checkAppUnInstallIfInHideApp hide app ability not activated.");
        } else if (intent != null && intent.getData() != null) {
            boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Logger2.logInfo("AppHideManager", "replacing = " + replace);
            if (replace) {
                Logger2.logError("AppHideManager", "user update app,do nothin");
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger2.logInfo("AppHideManager", "checkAppUnInstallIfInHideApp packageName=" + packageName);

            // An empty package name queues no task.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            DispatchTask hideAppTask = new DispatchTask(1, appHideManager, packageName);
            HideAppTaskRunner.getInstance().executor.execute(hideAppTask);
        } else {
            Logger2.logError("AppHideManager", "intent or getData is null");
        }
    }
}
