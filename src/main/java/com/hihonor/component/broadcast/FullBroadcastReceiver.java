/*
 * Receives the broadcasts the controller registers for and hands each one to the notifiers stored
 * under its action. A null context or intent, a null action and an action with no map entry are
 * logged as errors and dropped. NETWORK_STATS_UPDATED is throttled with the controller's
 * lastHandleTime unless a forced-update setting is on, and other actions pass straight through.
 * Each notifier then gets its own task on HsmExecutor, queued while the controller's lock is held.
 */
package com.hihonor.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.ArraySet;

import app.log.HwLog2;

import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.security.mapper.BroadcastHandlerContinuation;

import java.util.Iterator;

public final class FullBroadcastReceiver extends BroadcastReceiver {
    /**
     * Source of the receivers map, the lock, the throttle default and lastHandleTime.
     */
    public final BroadcastController controller;

    public FullBroadcastReceiver(BroadcastController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // If either one is null, control falls through to the error log at the end of the method.
        if (context != null) {
            if (intent != null) {
                boolean isNetStatsUpdate = true;
                String action = intent.getAction();
                String message;
                if (action == null) {
                    message = "broadcast action is null";
                } else if (this.controller.receivers.containsKey(action)) {
                    if (!"com.android.server.action.NETWORK_STATS_UPDATED".equals(action)) {
                        Logger2.i(BroadcastController.TAG, "BroadcastController handleBroadcast: " + intent);
                    } else {
                        Logger2.d(BroadcastController.TAG, "broadcast action is NETWORK_STATS_UPDATED");
                        long currentTime = System.currentTimeMillis();
                        // The interval comes from the Hsm preferences under
                        // min_traffic_update_interval, with the controller's 5000 ms as the
                        // default.
                        long minHandleInterval = SystemUtils.appContext.getSharedPreferences("Hsm", Context.MODE_PRIVATE).getLong("min_traffic_update_interval", this.controller.minHandleInterval);
                        // When set_forceupdate_status is 1, isNetStatsUpdate stays true and the
                        // interval check below is skipped.
                        if (!(Settings.System.getInt(SystemUtils.appContext.getContentResolver(), "set_forceupdate_status", 0) == 1)) {
                            isNetStatsUpdate = false;
                        }
                        // Throttle stats updates unless a forced update is requested
                        if (!isNetStatsUpdate && currentTime - this.controller.lastHandleTime < minHandleInterval) {
                            HwLog2.infoLog(BroadcastController.TAG, "mMinHandleBroadcastInterval: " + minHandleInterval);
                            return;
                        }
                        // Example with 5000 ms: after one is handled at 10,000, a broadcast at
                        // 13,000 is dropped since 3,000 < 5,000, and one at 15,500 is handled and
                        // becomes the new lastHandleTime. Dropped broadcasts do not move it, and
                        // forced ones do.
                        this.controller.lastHandleTime = currentTime;
                    }
                    Object lock = this.controller.lock;
                    // Holding the lock while iterating keeps register and unregister from changing
                    // the set mid-loop; each notifier gets a separate task, passed to HsmExecutor
                    // with the action.
                    synchronized (lock) {
                        ArraySet<BroadcastController.BroadcastNotifier> receiversSet = this.controller.receivers.get(action);
                        if (receiversSet != null) {
                            Iterator<BroadcastController.BroadcastNotifier> it = receiversSet.iterator();
                            while (it.hasNext()) {
                                HsmExecutor.executeTask(action, new BroadcastHandlerContinuation(it.next(), context, intent, null));
                            }
                        }
                    }
                    return;
                } else {
                    message = "broadcast action has not registered";
                }
                // Shared error log for a null action and for one that was never registered.
                Logger2.e(BroadcastController.TAG, message);
                return;
            }
        }
        Logger2.e(BroadcastController.TAG, "receive broadcast but context is " + context + " and intent is " + intent);
    }
}
