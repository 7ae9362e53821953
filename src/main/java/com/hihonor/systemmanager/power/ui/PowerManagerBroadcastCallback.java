/*
 * Turns wireless reverse-charging broadcasts into UI work that runs on the fragment's activity
 * thread. onReceive first drops the intent unless BrainUtils.hasValidAction accepts it, then
 * branches on the action. The error action and the tile-update action each post a
 * PowerManagerRunnable, with mode 3 and mode 4. The status-change action reads an int extra and
 * posts a ViewUpdateTask only for status 1. Each branch does nothing when the fragment has no
 * activity, and null or unrecognised actions are only logged.
 */
package com.hihonor.systemmanager.power.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.brain.util.BrainUtils;
import app.helper.LogBuilder;
import app.log.HwLog2;
import app.notification.ui.ViewUpdateTask;
import app.power2.PowerManagerRunnable;

import com.hihonor.component.broadcast.BroadcastController;

public final class PowerManagerBroadcastCallback implements BroadcastController.BroadcastNotifier {

    /**
     * The fragment whose activity supplies the UI thread; every posted task is given this
     * fragment.
     */
    public final PowerManagerFragment fragment;

    public PowerManagerBroadcastCallback(PowerManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Activity activity;
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        // The constant is on the left, so a null action fails this test without throwing and
        // reaches the null check below.
        if ("hihonor.intent.action.WIRELESS_TX_CHARGE_ERROR".equals(intent.getAction())) {
            HwLog2.infoLog("PowerManagerFragment", "reverse charge status changed, error status.");
            Activity errorActivity = this.fragment.getActivity();
            if (errorActivity == null) {
                return;
            }
            errorActivity.runOnUiThread(new PowerManagerRunnable(this.fragment, 3));
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            HwLog2.infoLog("PowerManagerFragment", "unknown status");
            return;
        }
        if (!action.equals("hihonor.intent.action.INTENT_WIRELESS_UPDATE_BY_TILE")) {
            if (!action.equals("hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE")) {
                HwLog2.infoLog("PowerManagerFragment", "unknown status");
                return;
            }
            // A missing extra gives 0, and any value other than 1 ends this branch after logging.
            int status = BrainUtils.getIntValueOrDefault(intent, "status", 0);
            if (HwLog2.infoEnabled) {
                StringBuilder prefix = new StringBuilder().append("PowerManagerFragment").append(':');
                LogBuilder.appendLogInt("reverse charge status changed, status: ", status, prefix, HwLog2.logTag);
            }
            if (status == 1 && (activity = this.fragment.getActivity()) != null) {
                activity.runOnUiThread(new ViewUpdateTask(status, 8, this.fragment));
                return;
            }
            return;
        }
        HwLog2.infoLog("PowerManagerFragment", "update from tile,refresh switch state");
        Activity tileActivity = this.fragment.getActivity();
        if (tileActivity == null) {
            return;
        }
        tileActivity.runOnUiThread(new PowerManagerRunnable(this.fragment, 4));
    }
}
