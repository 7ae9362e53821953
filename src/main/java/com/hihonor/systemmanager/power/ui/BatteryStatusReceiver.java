/*
 * Handles broadcasts for the power manager screen by copying status, plug type and level from a
 * BATTERY_CHANGED intent into fields on the shared PowerManagerFragment. It then logs the action
 * and posts a PowerStateChangeRunnable to the activity's UI thread, which receives the action,
 * intent and photo-update flag.
 */
package com.hihonor.systemmanager.power.ui;

import app.log.HwLog2;
import app.power2.PowerStateChangeRunnable;
import app.brain.util.BrainUtils;

import com.hihonor.component.broadcast.BroadcastController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BatteryStatusReceiver implements BroadcastController.BroadcastNotifier {

    public final PowerManagerFragment fragment;

    public BatteryStatusReceiver(PowerManagerFragment powerManagerFragment) {
        this.fragment = powerManagerFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents that BrainUtils.hasValidAction rejects are dropped before any fragment state is
        // touched.
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        String action = intent.getAction();
        boolean updatePhoto = false;
        if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            // Missing extras fall back to defaults: status 1, plugged 0, level 0.
            fragment.batteryStatus = BrainUtils.getIntValueOrDefault(intent, "status", 1);
            int plugged = BrainUtils.getIntValueOrDefault(intent, "plugged", 0);
            // Set only when the plug type has just changed to 1
            updatePhoto = plugged == 1 && plugged != fragment.pluggedType;
            // Must run after updatePhoto is computed: with old pluggedType 0 and new plugged 1 the
            // flag is true, but storing first would always compare 1 with 1 and give false.
            fragment.pluggedType = plugged;
            fragment.rawLevel = BrainUtils.getIntValueOrDefault(intent, "level", 0);
            if (HwLog2.debugEnabled) {
                StringBuilder builder = new StringBuilder("PowerManagerFragment");
                builder.append(':');
                builder.append("BroadcastReceiver plugged = ").append(fragment.pluggedType)
                        .append(", batteryStatus = ").append(fragment.batteryStatus)
                        .append(",rawLevel:").append(fragment.rawLevel);
                Log.d(HwLog2.logTag, builder.toString());
            }
        }

        HwLog2.infoMaskedLazy("PowerManagerFragment", new ReceiverActionMessage(action));

        // A null activity means the fragment is not attached, so the UI update is skipped.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    new PowerStateChangeRunnable(fragment, action, context, intent, updatePhoto));
        }
    }
}
