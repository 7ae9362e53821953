/*
 * Starts DetectionAccessConfigService with the init action once boot completes, so the access
 * config is checked on every boot. Other actions are only logged.
 */
package com.hihonor.securitycenter.threatdetection;

import app.helper.LogUtil;
import app.log2.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DetectionBootReceiver extends BroadcastReceiver {
    private static final String TAG = "DetectionBootReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        StringBuilder logBuilder = LogUtil.newBuilder("onReceive: ");
        logBuilder.append(intent.getAction());
        Logger2.logDebug(TAG, logBuilder.toString());
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, DetectionAccessConfigService.class);
            // This action must match the one checked in onHandleIntent, or the service ignores the
            // intent.
            serviceIntent.setAction("com.hihonor.securitycenter.threatdetection.INIT_ACCESS_ABILITY");
            context.startService(serviceIntent);
        }
    }
}
