/*
 * Passes the change straight to the background power service as its unified power action.
 */
package handler;

import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.power.service.BgPowerManagerService;

import app.log.HwLog2;
import app.power.receiver.IntentHandler;

/**
 * The unified power list changed: the background power service applies it again.
 */
public final class UnifiedPowerHandler implements IntentHandler {
    @Override
    public void handle(Context context, Intent intent) {
        // Only the context is needed; the intent's contents are not read.
        if (context == null) {
            return;
        }
        HwLog2.infoLog("UnifiedPowerHandler", "apply unified power control");
        Intent service = new Intent(context, BgPowerManagerService.class);
        service.setAction(BgPowerManagerService.ACTION_UNIFIED_POWER);
        context.startService(service);
    }
}
