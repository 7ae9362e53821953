/*
 * Resets permission state when the user-settings reset broadcast arrives. onReceive drops invalid
 * intents and moves valid ones to the background handler. That handler restarts permission
 * initialisation through HwPermissionInitService, resets addview permissions, optionally marks
 * overlay permissions for recovery, and notifies the SMS side for the current user.
 */
package com.hihonor.securitycenter.permission.service;

import app.helper.LogUtil;
import app.helper.SystemHelper;

import app.addview.AddViewAppManager;
import app.backup.store.HwPermissionHelper;
import app.brain.util.BrainUtils;
import app.log2.Logger2;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.library.component.HsmBroadcastReceiver;

public class ResetReceiver extends HsmBroadcastReceiver {
    private static final String TAG = "ResetReceiverReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BrainUtils.hasValidAction(context, intent)) {
            Logger2.logInfo(TAG, LogUtil.newBuilder("ResetReceiver: onReceive(), action = ").append(intent.getAction()).toString());
            sendToBackground(context, intent);
        }
    }

    @Override
    public void doInBackground(Context context, Intent intent) {
        if ("com.hihonor.systemmanager.action.RESET_USER_SETTINGS".equals(intent.getAction())) {
            Logger2.logInfo(TAG, "handleUserReset reset all permissions");
            Intent initIntent = new Intent("com.hihonor.securitycenter.action.init_hw_permission");
            initIntent.setClass(context, HwPermissionInitService.class);
            // startService returns at once. The init runs later on the service's worker thread, so
            // the steps below may finish first.
            context.startService(initIntent);
            AddViewAppManager.getInstance(context).resetAddviewPermission();
            int resetPermType = intent.getIntExtra("setting_reset_perm_type", 0);
            if (!SystemHelper.isNotOptb156()) {
                // Type 6 writes 6 to the recovery setting. If the setting already holds 6, it is
                // first set to 0, so the value passes through 0 before being written again.
                if (resetPermType == 6) {
                    if (Settings.System.getInt(context.getContentResolver(), "recover_add_view_permissions", 0) == 6) {
                        Logger2.logWarning(TAG, "handleUserReset the value is SETTINGS_PERM_OVERLAY_TYPE");
                        Settings.System.putInt(context.getContentResolver(), "recover_add_view_permissions", 0);
                    }
                    Settings.System.putInt(context.getContentResolver(), "recover_add_view_permissions", 6);
                }
            }
            // Runs for every reset action, whatever the system check returned.
            HwPermissionHelper.notifySmsUserReset(UserHandleEx.myUserId());
        }
    }
}
